/*
 * Drives UnityPlayerActivity under Robolectric through GameRun, checking the privacy dialog, the
 * chained start-up of the config, OAID and security SDKs, the overlay, touch reports, back
 * handling, notification counting and local broadcasts. GameRun.unity() and GameRun.events() give
 * what was sent to the game and what was reported, as strings that the tests match by exact line
 * or by prefix. Background work is awaited by polling with waitFor, while timed steps on the main
 * thread are reached by idling the main looper explicitly. The @Before step resets the static
 * state the app keeps per process, and @After destroys every activity that launch() recorded.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.GameRun;
import com.android.CustomSplash;
import com.android.UnityInteractHelper;
import com.android.utils.ConfigHelper;
import com.android.utils.OAIDUtils;
import com.android.utils.ReportUtils;
import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.SpUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * Every controller started through launch(), kept so the teardown can destroy those still
     * alive.
     */
    private final List<ActivityController<UnityPlayerActivity>> launched = new ArrayList<>();

    /** Each test is a fresh app process: the statics the app keeps per process start over. */
    @Before
    public void freshProcess() throws Exception {
        // The statics are reset here because they outlive a single test in the same JVM.
        UnityPlayerActivity.isAdInit = false;
        UnityPlayerActivity.isInit = false;
        UnityPlayerActivity.isSMInit = false;
        UnityPlayerActivity.black_box = "";
        UnityInteractHelper.isShowGdtDialog = 0;
        CustomSplash.Instance().isFinish = false;
        ConfigHelper.configEntity = null;
        // Private fields are reset through reflection with setStatic.
        setStatic(DialogHelper.class, "dialog", null);
        setStatic(ReportUtils.class, "isInit", false);
        // Replaces the OAID singleton with a new instance so no OAID state carries over from an
        // earlier test.
        setStatic(Class.forName("com.android.utils.OAIDUtils$InstanceHolder"), "instance", new OAIDUtils());
    }

    @After
    public void closeActivities() {
        // Undoes the server redirect set by the two network-failure tests, so later tests use the
        // default server.
        System.clearProperty(RetrofitHttpManager.SERVER_PROPERTY);
        // the local broadcast manager outlives a test: unregister this test's receivers
        for (ActivityController<UnityPlayerActivity> controller : launched) {
            // Skips the activities a test has already destroyed itself, such as the lifecycle
            // test's.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }

    @Test
    public void firstStartAgreeEntersAndStartsTheSdks() {
        // A first start shows the privacy dialog, and the game is not told of agreement before the
        // click.
        launch(true);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertFalse(GameRun.unity().contains("onAgreeAndEnter()"));

        privacy.findViewById(R.id.txt_agree).performClick();
        waitFor(() -> has(GameRun.events(), "get_config_success "));
        // past the 1.5 s OAID fallback; the 800 ms check then re-fetches the config (ads are up)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two config successes are awaited: the first from agreeing, the second from the re-fetch
        // after ads are up.
        waitFor(() -> filter(GameRun.events(), "get_config_success ").size() == 2);

        // Agreeing stores that the first start is over.
        assertFalse(SpUtils.getBoolean("is_first_enter", true));
        List<String> unity = GameRun.unity();
        assertTrue(unity.contains("onAgreeAndEnter()"));
        // the OAID answer and the 1.5 s fallback run the start-up chain once
        assertEquals(1, count(unity, "onGetOAID()"));
        assertTrue(UnityPlayerActivity.isAdInit);
        // A non-empty OAID shows that the start-up chain finished.
        assertFalse(GlobalConfig.getInstance().getOaid().isEmpty());
        // the event cached before agreement is replayed, then the remote config starts TD
        assertTrue(has(GameRun.events(), "b_provicy_show "));
        // TD starts once per process, whichever config answer asks for it
        assertEquals(1, filter(GameRun.events(), "u_get_td_id ").size());
    }

    @Test
    public void firstStartDisagreeFinishes() {
        UnityPlayerActivity activity = launch(true).get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // the two links in the text open the documents and tell the game
        TextView text = privacy.findViewById(R.id.txt_privacy);
        // Clicks every clickable span in the privacy text, whatever their number.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
        }
        privacy.findViewById(R.id.txt_disagree).performClick();
        // Lets the click handlers and the finish run before checking.
        GameRun.settle(100);

        assertTrue(GameRun.unity().containsAll(List.of("onClickPrivacy()", "onClickUserRule()")));
        assertTrue(GameRun.unity().contains("onRefuseAndExist()"));
        assertFalse(GameRun.unity().contains("onAgreeAndEnter()"));
        assertTrue(activity.isFinishing());
        // getBoolean defaults to true here, so this also holds if the key were removed; either way
        // the next start shows the dialog again.
        assertTrue(SpUtils.getBoolean("is_first_enter", true));
    }

    @Test
    public void laterStartAgreesAlready() {
        launch(false);
        assertTrue(GameRun.unity().contains("onAgreeAlready()"));
        // Robolectric resets its dialog record per test, so null means this launch showed no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void overlayLiesOverUnityAndSplashHidesOnFinish() {
        UnityPlayerActivity activity = launch(false).get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game's player is the first child of the content view, and the overlay with the
        // banner container is laid over it.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertNotNull(content.getChildAt(1).findViewById(R.id.express_container_banner));
        View splash = activity.findViewById(R.id.img_splash);
        assertEquals(View.VISIBLE, splash.getVisibility());

        UnityInteractHelper.FinishCustomSplash();
        GameRun.settle(50);
        // INVISIBLE rather than GONE: the splash keeps its place in the layout.
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void configFlagTurnsOnTouchReportAndReachesTheGame() {
        UnityPlayerActivity activity = launch(false).get();
        // Fetches the config from the default server; the test assumes that config turns ck_flag
        // on.
        ConfigHelper.getConfigEntity(activity, null);
        waitFor(() -> ConfigHelper.configEntity != null);
        assertTrue(UnityInteractHelper.getConfig().contains("\"ck_flag\":true"));

        // One tap is DOWN, any number of MOVEs and UP; these four events report a single tap.
        touch(activity, MotionEvent.ACTION_DOWN, 10, 20);
        touch(activity, MotionEvent.ACTION_MOVE, 15, 25);
        touch(activity, MotionEvent.ACTION_MOVE, 20, 30);
        touch(activity, MotionEvent.ACTION_UP, 25, 35);
        touch(activity, MotionEvent.ACTION_DOWN, 40, 50);
        touch(activity, MotionEvent.ACTION_UP, 40, 50);

        List<String> taps = filter(GameRun.events(), "u_on_touch ");
        assertEquals(2, taps.size());
        String first = taps.get(0);
        // Float coordinates are reported as integer strings: DOWN at 10, 20 gives adx "10" and ady
        // "20".
        assertTrue(first, first.contains("\"adx\":\"10\"") && first.contains("\"ady\":\"20\""));
        // The two MOVE samples are collected as lists: x 15 and 20, y 25 and 30.
        assertTrue(first, first.contains("\"amx\":\"[15,20]\"") && first.contains("\"amy\":\"[25,30]\""));
        assertTrue(first, first.contains("\"aux\":\"25\"") && first.contains("\"auy\":\"35\""));
        // the move samples of one tap do not carry over into the next
        assertTrue(taps.get(1), taps.get(1).contains("\"amx\":\"[]\"") && taps.get(1).contains("\"adx\":\"40\""));
    }

    @Test
    public void configErrorStartsSecuritySdksAnyway() throws Exception {
        launch(false);
        // closedPort() gives a port with nothing listening, so every request to it is refused.
        System.setProperty(RetrofitHttpManager.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort());
        UnityInteractHelper.initOtherSDK();
        waitFor(() -> has(GameRun.events(), "get_config_error "));

        // the certificate request failed too: the bundled certificate still gives the OAID
        assertTrue(UnityPlayerActivity.isAdInit);
        assertTrue(has(GameRun.events(), "get_config_error "));
        assertFalse(has(GameRun.events(), "get_config_success "));
        assertTrue(UnityPlayerActivity.isSMInit);
        assertTrue(has(GameRun.events(), "u_get_td_id "));
        assertFalse(UnityPlayerActivity.black_box.isEmpty());
        // Each security SDK still starts and reports to the game even though the config request
        // failed.
        assertTrue(has(GameRun.unity(), "onGetHSToken("));
    }

    @Test
    public void slowCertificateAnswerStartsTheSdksThroughTheFallback() throws Exception {
        launch(false);
        // The bound socket never accepts, so requests to it are left waiting with no answer.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(RetrofitHttpManager.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            UnityInteractHelper.initOtherSDK();
            GameRun.settle(100);
            // After 100 ms the certificate is still unanswered, so nothing has started yet.
            assertFalse(UnityPlayerActivity.isAdInit);
            // Idling 1.5 s on the main looper fires the fallback timer that starts the SDKs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            waitFor(() -> UnityPlayerActivity.isAdInit && has(GameRun.events(), "b_launch_app "));
        }
        // the requests left waiting on the silent server fail once it closes
        waitFor(() -> has(GameRun.events(), "get_config_error "));
        // The fallback and the late failure together still tell the game the OAID only once.
        assertEquals(1, count(GameRun.unity(), "onGetOAID()"));
    }

    @Test
    public void lifecycleIsForwardedToUnity() {
        ActivityController<UnityPlayerActivity> controller = launch(false);
        assertTrue(GameRun.unity().containsAll(List.of("onAppStart()", "onAppResume()")));
        // Only the calls made after this point are compared.
        int from = GameRun.unity().size();

        controller.pause().stop().restart().resume();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        // The game receives each lifecycle step in order, with the back press in between; the
        // names are matched exactly as sent, spelling included.
        assertEquals(List.of("onAppPause()", "onAppStop()", "onAppRestart()", "onAppStart()", "onAppResume()",
                        "onBackPressed()", "onAppPause()", "onAppStop()", "onAppDestory()"),
                GameRun.unity().subList(from, GameRun.unity().size()));
        assertTrue(has(GameRun.events(), "b_entry_page "));
        assertTrue(has(GameRun.events(), "b_leave_page "));

        // an instance on top of the game's task finishes at once, without a player of its own
        ActivityController<UnityPlayerActivity> second = Robolectric.buildActivity(UnityPlayerActivity.class);
        // Not the task root: the activity is expected to finish in onCreate.
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.create().get().isFinishing());
        // Destroyed here because it was not added to the launched list.
        second.destroy();
    }

    @Test
    public void backTwiceWithinWindowGoesHome() {
        UnityPlayerActivity activity = launch(false).get();
        back(activity);
        // The first press only shows a toast and starts nothing.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        back(activity);
        // A second press inside the window starts the home screen with ACTION_MAIN and
        // CATEGORY_HOME.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(GameRun.unity().contains("onBackPressed()"));

        // a press later than 1.5 s after the last one only warns again
        activity.lastClickBackTime = System.currentTimeMillis() - 2000;
        back(activity);
        // The count includes the toast from the first press.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the GDT install dialog is asked first; with none shown the back press goes on as usual
        UnityInteractHelper.isShowGdtDialog = 1;
        back(activity);
        assertTrue(has(GameRun.events(), "install_app_dialog_gdt_show "));
        // The warning press above stored its time, so this press falls inside the window and goes
        // home.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void notificationTapsAreCountedPerDay() {
        ActivityController<UnityPlayerActivity> controller = launch(false);
        Intent tap = new Intent().putExtra("action", "start_home");
        controller.newIntent(tap);
        // Two taps on the same day are counted 1 and then 2.
        controller.newIntent(tap);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Moves the stored date to another day so the next tap starts the count at 1 again; on the
        // first day of the year 2 is used instead of 0.
        SpUtils.putInt("key_last_update_date", today == 1 ? 2 : today - 1);
        controller.newIntent(tap);
        // Any other action is not counted, which is why three clicks are expected.
        controller.newIntent(new Intent().putExtra("action", "other"));

        List<String> clicks = filter(GameRun.events(), "u_click_notification ");
        assertEquals(3, clicks.size());
        assertTrue(clicks.get(0).contains("\"count\":\"1\""));
        assertTrue(clicks.get(1).contains("\"count\":\"2\""));
        assertTrue(clicks.get(2).contains("\"count\":\"1\""));
        // This static is not reset in freshProcess, so it stays true for later tests in the same
        // process.
        assertTrue(UnityPlayerActivity.isNotificationClick);
    }

    @Test
    public void localBroadcastsReachUnity() {
        UnityPlayerActivity activity = launch(false).get();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.sendBroadcast(new Intent("wx_login"));
        // A wx_login broadcast without a code is not passed on; only the one with a code reaches
        // the game.
        broadcasts.sendBroadcast(new Intent("wx_login").putExtra("code", "c0de"));
        broadcasts.sendBroadcast(new Intent("splash_ad_close"));
        GameRun.settle(50);

        assertEquals(1, count(GameRun.unity(), "onGetWechatCode(c0de)"));
        assertEquals(0, count(GameRun.unity(), "onGetWechatCode()"));
        assertTrue(GameRun.unity().contains("onSplashAdFinish()"));
    }

    private ActivityController<UnityPlayerActivity> launch(boolean firstStart) {
        // Stored before launching so the activity reads it in onCreate.
        SpUtils.putBoolean("is_first_enter", firstStart);
        launched.add(GameRun.launch());
        return launched.get(launched.size() - 1);
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 60 s of wall-clock time, letting work settle 100 ms between checks, and
        // fails with "timed out" once the limit is passed.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            GameRun.settle(100);
        }
    }

    private static void touch(UnityPlayerActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the event goes back to the
        // pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void back(UnityPlayerActivity activity) {
        // Only the key-down is dispatched; the activity's handling of that press is what is
        // checked.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameRun.settle(20);
    }

    private static int closedPort() throws Exception {
        // Binds an ephemeral port and closes it, so the returned port is free but has no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static List<String> filter(List<String> lines, String prefix) {
        // Works in place: the list it is given loses every line that doesn't start with the
        // prefix, and that same list is returned, not a copy.
        lines.removeIf(line -> !line.startsWith(prefix));
        return lines;
    }

    private static boolean has(List<String> lines, String prefix) {
        return !filter(lines, prefix).isEmpty();
    }

    /**
     * Counts exact matches, unlike has() and filter(), which match by prefix.
     */
    private static int count(List<String> lines, String line) {
        int n = 0;
        for (String l : lines) {
            if (l.equals(line)) {
                n++;
            }
        }
        return n;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Lets private static fields be written; null as the target works because the fields are
        // static.
        field.setAccessible(true);
        field.set(null, value);
    }
}
