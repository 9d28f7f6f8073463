// Stand-in for the Unity engine's console: runs UnityPlayerActivity in Robolectric and plays the game's C# scripts from standard input.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.UnityInteractHelper;
import com.android.web.WebViewDialog;
import com.appbox.retrofithttp.server.GameServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.ysdk.api.YSDKApi;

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
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Reads one bridge call a line ({@code methodName arg1 arg2 ...}, an argument with spaces or JSON in single quotes)
 * and calls that static UnityInteractHelper method on the main looper. Extra lines: {@code screenshot FILE.png},
 * {@code tap X Y}, {@code back}, {@code dialog}, {@code click TEXT}, {@code quit}; and the host's other parts:
 * {@code notification}, {@code wechat CODE}, {@code js METHOD args...}, {@code ysdk login FLAG},
 * {@code ysdk notice TYPE TITLE CONTENT [URL [MODAL]]}. After each line it starts the activities that the app started;
 * an intent that no activity of the app takes opens another app's screen, printed as {@code OTHER APP}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameConsole {

    /**
     * Each settle step moves the looper clock forward by this many milliseconds and also sleeps as
     * long in real time, so threads outside the looper keep pace. Six quiet steps make the 300 ms
     * that settle waits for.
     */
    private static final long STEP = 50;
    /** The activities in the order started; the last is in front. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Bytes written to standard output so far. Settle compares it before and after a step to see
     * whether anything was printed.
     */
    private long printed;

    /**
     * Runs only the run test through JUnit, so the Robolectric runner builds the Android
     * environment first. Each failure prints as an ERROR line with its trace, and the exit status
     * is 0 only when the run passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(GameConsole.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("ERROR " + failure.getTrace());
        }
        // System.exit does not flush the stream, so flush first.
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Output goes to file descriptor 1 through a counting wrapper. Autoflush makes each
        // println reach it at once and updates the byte count that settle watches.
        OutputStream stdout = new FileOutputStream(java.io.FileDescriptor.out);
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) throws java.io.IOException { printed++; stdout.write(b); }
            @Override public void write(byte[] b, int off, int len) throws java.io.IOException { printed += len; stdout.write(b, off, len); }
            @Override public void flush() throws java.io.IOException { stdout.flush(); }
        }, true, "UTF-8"));
        System.out.println("SERVER " + GameServer.start()); // also points the HTTP setting (game.server) at it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device plays every file that opens
        // The first activity is created, started and resumed before any input is read, and it is
        // never removed later.
        activities.add(Robolectric.buildActivity(UnityPlayerActivity.class).setup());
        settle(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            List<String> words = split(line.trim());
            // Blank lines and comment lines are skipped without settling.
            if (words.isEmpty() || words.get(0).startsWith("#")) continue;
            if (words.get(0).equals("quit")) break;
            try {
                // A failing command prints one ERROR line, and the next line is still read.
                command(words.get(0), words.subList(1, words.size()));
            } catch (Throwable t) {
                while (t instanceof InvocationTargetException && t.getCause() != null) t = t.getCause();
                // Reflection wraps what the called method threw, so the cause is unwrapped to
                // print the real exception.
                System.out.println("ERROR " + line.trim() + ": " + t);
            }
            // After each line the looper settles. Then finished activities end and started ones
            // open until neither does anything. The non-short-circuit | lets both run in every
            // round.
            settle(2000);
            while (endFinished() | startNext()) settle(2000);
        }
        System.out.flush();
    }

    /**
     * A command given too few arguments throws from args.get, which run prints as an ERROR. Any
     * word not listed here is taken as a bridge method name.
     */
    private void command(String name, List<String> args) throws Exception {
        switch (name) {
            case "screenshot": screenshot(args.get(0)); return;
            case "tap": tap(Float.parseFloat(args.get(0)), Float.parseFloat(args.get(1))); return;
            case "back": back(); return;
            case "dialog": dialog(); return;
            // The words are joined again, so text with spaces needs no quotes.
            case "click": click(String.join(" ", args)); return;
            case "notification": notification(); return;
            case "wechat": wechat(args.get(0)); return;
            case "js": js(args.get(0), args.subList(1, args.size())); return;
            case "ysdk": ysdk(args); return;
            default:
                if (!invoke(UnityInteractHelper.class, null, name, args)) System.out.println("ERROR no bridge method " + name + " taking " + args.size() + " argument(s)");
        }
    }

    /**
     * Calls the method with this many parameters whose types the arguments convert to: a static one of the bridge
     * (target null), or a {@code @JavascriptInterface} one of the target; false when there is none.
     */
    private static boolean invoke(Class<?> type, Object target, String name, List<String> args) throws Exception {
        // getMethods returns methods in no set order. So when two overloads both take the
        // arguments, for example String and int for "5", which one runs is not fixed.
        for (Method m : type.getMethods()) {
            boolean callable = target == null ? Modifier.isStatic(m.getModifiers()) : m.isAnnotationPresent(JavascriptInterface.class);
            if (!callable || !m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            try {
                // A number that does not parse throws NumberFormatException, which is an
                // IllegalArgumentException, so that overload is skipped rather than failing.
                for (int i = 0; i < values.length; i++) values[i] = convert(args.get(i), m.getParameterTypes()[i]);
            } catch (IllegalArgumentException e) {
                continue;
            }
            m.setAccessible(true); // the page's object may be of a class that is not public
            Object result = m.invoke(target, values);
            // A method returning null prints "RETURN null"; a void one prints nothing.
            if (m.getReturnType() != void.class) System.out.println("RETURN " + result);
            return true;
        }
        return false;
    }

    /**
     * Never empty, since endFinished keeps index 0.
     */
    private Activity front() {
        return activities.get(activities.size() - 1).get();
    }

    /** Ends the started activities that finished, as Android would; the one that comes to front resumes. */
    private boolean endFinished() {
        // Walks down to index 1 only, so the first activity stays even when finishing. A finishing
        // top is paused and stopped before it is destroyed. When the top changed, the new top
        // restarts and resumes, and true makes run settle again.
        ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
        for (int i = activities.size() - 1; i > 0; i--) {
            if (!activities.get(i).get().isFinishing()) continue;
            if (activities.get(i) == top) top.pause().stop();
            activities.remove(i).destroy();
        }
        if (activities.get(activities.size() - 1) == top) return false;
        activities.get(activities.size() - 1).restart().resume();
        return true;
    }

    /**
     * Starts the next activity that the app started, as Android would: a running singleTask one gets the intent
     * through onNewIntent (those above it finish), else a new one is set up in front. False when there is none.
     */
    private boolean startNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) return false;
        // Null when no activity in the manifest matches the intent.
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        if (info == null) {
            // An explicit intent for the app's own package that matches no activity is an error;
            // anything else is shown as another app. Either way the intent is used up, and true
            // keeps the queue draining.
            boolean own = intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName());
            System.out.println((own ? "ERROR no activity for " : "OTHER APP ") + intent);
            return true;
        }
        for (int i = 0; i < activities.size(); i++) {
            // Only singleTask activities are reused. Any other launch mode gets a new instance
            // even when one of its class is running.
            if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK || !activities.get(i).get().getClass().getName().equals(info.name)) continue;
            // The ones above are only marked finishing here; endFinished removes them in the next
            // round.
            for (int j = i + 1; j < activities.size(); j++) activities.get(j).get().finish();
            activities.get(i).newIntent(intent);
            return true;
        }
        // Pause the old front, set up the new one, then stop the old one. This is the order
        // Android uses when one activity starts another.
        ActivityController<? extends Activity> below = activities.get(activities.size() - 1);
        below.pause();
        activities.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup());
        below.stop();
        return true;
    }

    /**
     * Boolean takes only "true" or "false", since Boolean.parseBoolean would turn any other word
     * into false. A parameter type not listed always throws, so methods with one are never chosen.
     */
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
        // Simulated uptime moves only through idleFor, so end is reached after at most maxMs /
        // STEP steps, e.g. 40 for 2000. A step is quiet when the looper is idle, no task is due
        // before end, and nothing was printed.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + maxMs;
        for (int quiet = 0; quiet < 6 && SystemClock.uptimeMillis() < end; ) {
            // Zero means no task is scheduled. A task due after end does not count as busy, so a
            // long timer does not hold settle until maxMs.
            long next = looper.getNextScheduledTaskTime().toMillis();
            boolean busy = !looper.isIdle() || (next > 0 && next <= end);
            long before = printed;
            looper.idleFor(Duration.ofMillis(STEP));
            Thread.sleep(STEP);
            quiet = busy || printed != before ? 0 : quiet + 1;
        }
    }

    /** The dialog in front: the last one shown on the activity in front that is still showing. */
    private Dialog shownDialog() {
        // The shown list keeps dismissed dialogs and dialogs of activities behind, hence both
        // checks.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && ownedByFront(shown.get(i).getContext())) return shown.get(i);
        }
        return null;
    }

    /** Whether this window context is (or wraps) the activity in front. */
    private boolean ownedByFront(Context owner) {
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        // A dialog usually holds the activity inside a theme wrapper, so wrappers are peeled until
        // an Activity or a plain context is reached.
        return owner == front();
    }

    /** The popup window showing over the activity in front (in front of its dialogs too), as its root view. */
    private View shownPopup() {
        // Only the latest popup is checked; an older one still showing is not found.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) return null;
        return ownedByFront(popup.getContentView().getContext()) ? popup.getContentView().getRootView() : null;
    }

    private void screenshot(String file) throws Exception {
        // The activity is drawn first, then the dialog, then the popup, so each covers the one
        // before.
        View decor = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = shownDialog();
        for (View top : new View[] {dialog == null ? null : dialog.getWindow().getDecorView(), shownPopup()}) {
            if (top == null) continue;
            if (top.getWidth() > bitmap.getWidth() || top.getHeight() > bitmap.getHeight()) { // a window is clipped to the screen
                // Remeasured so the window is drawn no larger than the bitmap.
                top.measure(View.MeasureSpec.makeMeasureSpec(Math.min(top.getWidth(), bitmap.getWidth()), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Math.min(top.getHeight(), bitmap.getHeight()), View.MeasureSpec.EXACTLY));
                top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            }
            canvas.save();
            // Centered as a dialog window is by default: an 800-pixel-wide dialog on a 1080-pixel
            // screen is drawn from x = 140.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events go to the activity's own window, so a dialog or popup over it gets no tap.
        // The up comes 50 ms after the down; both are recycled after use and must not be kept.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        front().dispatchTouchEvent(down);
        front().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The back key goes to the dialog in front, else to the activity. */
    private void back() {
        Dialog dialog = shownDialog();
        // A full press, down then up, since the dialog or activity handles back on the up.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) dialog.dispatchKeyEvent(event); else front().dispatchKeyEvent(event);
        }
    }

    /** Prints the popup window in front, the dialog in front, else a started activity in front; and the latest toast. */
    private void dialog() {
        // Popup and dialog both print when both show. The ACTIVITY line comes only when no dialog
        // shows and a started activity is in front. "DIALOG none" prints only when nothing at all
        // is found.
        View popup = shownPopup();
        if (popup != null) {
            System.out.println("POPUP");
            print(popup, "  ");
        }
        Dialog dialog = shownDialog();
        if (dialog != null || activities.size() > 1) {
            System.out.println(dialog != null ? "DIALOG " + dialog.getClass().getName() : "ACTIVITY " + front().getClass().getName());
            print((dialog != null ? dialog.getWindow() : front().getWindow()).getDecorView(), "  ");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            // A toast with a custom view prints an empty title, followed by its views.
            System.out.println("TOAST " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : ""));
            if (toast.getView() != null) print(toast.getView(), "  ");
        }
        if (popup == null && dialog == null && activities.size() == 1 && toast == null) System.out.println("DIALOG none");
    }

    private void print(View view, String indent) {
        // A hidden view and all its children are left out. Clickable views with no children and no
        // text print by resource entry name, or by class name when the id is not positive.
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

    /**
     * Looks for the exact text, after trimming, in the popup first, then the dialog, then the
     * activity. The click goes to the nearest clickable ancestor, such as a clickable row around a
     * label, else to the found view itself.
     */
    private void click(String text) {
        Dialog dialog = shownDialog();
        Predicate<View> shows = v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text);
        View popup = shownPopup();
        View found = popup == null ? null : find(popup, shows);
        if (found == null && dialog != null) found = find(dialog.getWindow().getDecorView(), shows);
        if (found == null) found = find(front().getWindow().getDecorView(), shows);
        if (found == null) {
            System.out.println("ERROR nothing shows " + text);
            return;
        }
        View target = found;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        (target.isClickable() ? target : found).performClick();
    }

    /**
     * Depth first in child order. The first match wins, and hidden subtrees are skipped.
     */
    private View find(View view, Predicate<View> wanted) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the home button (lay_home) of the shown notification's content view, which sends its PendingIntent. */
    private void notification() {
        Application app = RuntimeEnvironment.getApplication();
        List<android.app.Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the latest notification is used, and its content view is inflated anew.
        View home = shown.isEmpty() ? null : shown.get(shown.size() - 1).contentView.apply(app, null).findViewById(R.id.lay_home);
        if (home == null) System.out.println("ERROR no notification with a home button shown");
        else home.performClick();
    }

    /** Plays WeChat answering a login: an OK SendAuth.Resp with this code to the app's WeChat entry activity. */
    private void wechat(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The wrapper reports WeChat's package name as the sender. The entry activity this starts
        // is opened by startNext after the line.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override public String getPackageName() { return "com.tencent.mm"; }
        }, args);
    }

    /** Plays the page in the web view of the dialog in front: calls a method of the object that it registered. */
    private void js(String name, List<String> args) throws Exception {
        Dialog dialog = shownDialog();
        // Only a web view inside the dialog in front is searched; one in the activity itself is
        // not.
        View web = dialog == null ? null : find(dialog.getWindow().getDecorView(), v -> v instanceof WebView);
        Object page = web == null ? null : shadowOf((WebView) web).getJavascriptInterface(WebViewDialog.JS_NAME);
        if (page == null) System.out.println("ERROR no web page in front");
        else if (!invoke(page.getClass(), page, name, args)) System.out.println("ERROR no page method " + name + " taking " + args.size() + " argument(s)");
    }

    /** Plays the YSDK service: {@code login FLAG} answers the next login so, {@code notice TYPE TITLE CONTENT [URL [MODAL]]}. */
    private void ysdk(List<String> args) {
        // URL defaults to empty and MODAL to 0 when left out. A missing subcommand or number
        // throws and prints as an ERROR.
        if (args.get(0).equals("login")) {
            YSDKApi.answerNextLogin(Integer.parseInt(args.get(1)));
        } else if (!args.get(0).equals("notice")) {
            System.out.println("ERROR ysdk takes login or notice");
        } else if (!YSDKApi.noticeTimeLimit(Integer.parseInt(args.get(1)), args.get(2), args.get(3),
                args.size() > 4 ? args.get(4) : "", args.size() > 5 ? Integer.parseInt(args.get(5)) : 0)) {
            System.out.println("ERROR no anti-addiction listener registered");
        }
    }

    /** Splits on spaces; a part in single quotes is one argument, quotes removed. */
    private static List<String> split(String line) {
        // Quotes toggle grouping and are dropped wherever they stand, so ab'c d'e gives the one
        // word "abc de". An empty pair '' gives an empty argument, runs of spaces give no empty
        // words, and an unclosed quote runs to the end of the line.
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
