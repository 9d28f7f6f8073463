// Stand-in for the Unity engine's console: runs UnityPlayerActivity in Robolectric and plays the game's C# scripts from standard input.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.UnityInteractHelper;
import com.appbox.retrofithttp.server.GameServer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Reads one bridge call a line ({@code methodName arg1 arg2 ...}, an argument with spaces or JSON in single quotes)
 * and calls that static UnityInteractHelper method on the main looper. Extra lines: {@code screenshot FILE.png},
 * {@code tap X Y}, {@code back}, {@code dialog}, {@code click TEXT}, {@code quit}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameConsole {

    private static final long STEP = 50;
    private UnityPlayerActivity activity;
    private long printed;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(GameConsole.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("ERROR " + failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        OutputStream stdout = new FileOutputStream(java.io.FileDescriptor.out);
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) throws java.io.IOException { printed++; stdout.write(b); }
            @Override public void write(byte[] b, int off, int len) throws java.io.IOException { printed += len; stdout.write(b, off, len); }
            @Override public void flush() throws java.io.IOException { stdout.flush(); }
        }, true, "UTF-8"));
        System.out.println("SERVER " + GameServer.start()); // also points the HTTP setting (game.server) at it
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        settle(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            List<String> words = split(line.trim());
            if (words.isEmpty() || words.get(0).startsWith("#")) continue;
            if (words.get(0).equals("quit")) break;
            try {
                command(words.get(0), words.subList(1, words.size()));
            } catch (Throwable t) {
                while (t instanceof InvocationTargetException && t.getCause() != null) t = t.getCause();
                System.out.println("ERROR " + line.trim() + ": " + t);
            }
            settle(2000);
        }
        System.out.flush();
    }

    private void command(String name, List<String> args) throws Exception {
        switch (name) {
            case "screenshot": screenshot(args.get(0)); return;
            case "tap": tap(Float.parseFloat(args.get(0)), Float.parseFloat(args.get(1))); return;
            case "back": back(); return;
            case "dialog": dialog(); return;
            case "click": click(String.join(" ", args)); return;
            default: call(name, args);
        }
    }

    /** Calls the static bridge method with this many parameters whose types the arguments convert to. */
    private void call(String name, List<String> args) throws Exception {
        for (Method m : UnityInteractHelper.class.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) values[i] = convert(args.get(i), m.getParameterTypes()[i]);
            } catch (IllegalArgumentException e) {
                continue;
            }
            Object result = m.invoke(null, values);
            if (m.getReturnType() != void.class) System.out.println("RETURN " + result);
            return;
        }
        System.out.println("ERROR no bridge method " + name + " taking " + args.size() + " argument(s)");
    }

    private static Object convert(String s, Class<?> type) {
        if (type == String.class) return s;
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == long.class || type == Long.class) return Long.parseLong(s);
        if (type == float.class || type == Float.class) return Float.parseFloat(s);
        if (type == double.class || type == Double.class) return Double.parseDouble(s);
        if ((type == boolean.class || type == Boolean.class) && (s.equals("true") || s.equals("false"))) return Boolean.parseBoolean(s);
        throw new IllegalArgumentException(s);
    }

    /** Runs the main looper as real time passes (clock too) until nothing is due or printed for 300 ms, maxMs at most. */
    private void settle(long maxMs) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + maxMs;
        for (int quiet = 0; quiet < 6 && SystemClock.uptimeMillis() < end; ) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            boolean busy = !looper.isIdle() || (next > 0 && next <= end);
            long before = printed;
            looper.idleFor(Duration.ofMillis(STEP));
            Thread.sleep(STEP);
            quiet = busy || printed != before ? 0 : quiet + 1;
        }
    }

    /** The dialog in front: the last one shown that is still showing. */
    private Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private void screenshot(String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The back key goes to the dialog in front, else to the activity. */
    private void back() {
        Dialog dialog = shownDialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) dialog.dispatchKeyEvent(event); else activity.dispatchKeyEvent(event);
        }
    }

    private void dialog() {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("DIALOG " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("TOAST " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : ""));
            if (toast.getView() != null) print(toast.getView(), "  ");
        }
        if (dialog == null && toast == null) System.out.println("DIALOG none");
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean button = view instanceof Button || view.isClickable();
            System.out.println(indent + (button ? "[button] " : "") + ((TextView) view).getText());
        } else if (view.isClickable() && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            System.out.println(indent + "[clickable] " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private void click(String text) {
        Dialog dialog = shownDialog();
        View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
        if (found == null) found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            System.out.println("ERROR nothing shows " + text);
            return;
        }
        View target = found;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        (target.isClickable() ? target : found).performClick();
    }

    private View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Splits on spaces; a part in single quotes is one argument, quotes removed. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                if (word == null) word = new StringBuilder();
            } else if (c == ' ' && !quoted) {
                if (word != null) words.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) words.add(word.toString());
        return words;
    }
}
