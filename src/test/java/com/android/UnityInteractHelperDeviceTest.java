/*
 * Checks the UnityInteractHelper bridge calls that return device, user and reporting data, on a
 * game launched through GameRun. Results are read from return values, from the messages logged for
 * Unity and the report events, from logs under the helper's TAG, and from Robolectric shadows of
 * the vibrator, connectivity and toasts. Tests that lower the SDK flags or set proxy properties
 * restore them in finally blocks.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Log;

import com.GameRun;
import com.android.ad.AdManager;
import com.appbox.baseutils.SpUtils;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Bridge calls for client info, crypto, device ids, cheat checks, reporting, device facts and logs. */
@RunWith(RobolectricTestRunner.class)
public class UnityInteractHelperDeviceTest {



    /**
     * Returns the first report event with exactly this name, or null when none was sent. The
     * trailing space keeps longer names from matching.
     */
    private static String event(String name) {
        for (String e : GameRun.events()) {
            if (e.startsWith(name + " ")) return e;
        }
        return null;
    }

    /**
     * True when a log under the helper's TAG has this level and exactly this text.
     */
    private static boolean logged(int level, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityInteractHelper.TAG)) {
            if (item.type == level && msg.equals(item.msg)) return true;
        }
        return false;
    }

    @Test
    public void clientInfoAndCryptoRoundTrip() throws Exception {
        GameRun.agreed();
        JSONObject info = new JSONObject(UnityInteractHelper.getClientInfo());
        assertFalse(UnityInteractHelper.getOAID().isEmpty());
        assertEquals(UnityInteractHelper.getOAID(), info.getString("oaid"));
        assertEquals("official", UnityInteractHelper.getChannelName());
        assertEquals("official", info.getString("channel_name"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.getString("box_pkg_name"));
        // et is a Unix time in seconds about five minutes ahead, now/1000 + 300, with 2 seconds of
        // slack for the call's delay.
        assertEquals(System.currentTimeMillis() / 1000 + 300, Long.parseLong(info.getString("et")), 2);
        assertEquals("android", info.getString("os_name"));
        // Every call gets a fresh nonce, so two calls must differ.
        assertNotEquals(info.getString("nonce_str"), new JSONObject(UnityInteractHelper.getClientInfo()).getString("nonce_str"));
        // device ids go out encrypted and the game can read them back
        assertFalse(UnityInteractHelper.getDecryptData(info.getString("wmr")).isEmpty());

        // getNgister returns encrypted JSON. Decrypting it shows each of the three arguments under
        // its own key.
        JSONObject register = new JSONObject(UnityInteractHelper.getAesDncrypData(UnityInteractHelper.getNgister("dev1", "act1", "1")));
        assertEquals("dev1", register.getString("device"));
        assertEquals("act1", register.getString("activity"));
        assertEquals("1", register.getString("is_login"));
        // A non-ASCII string survives the encrypt and decrypt round trip.
        assertEquals("héllo", UnityInteractHelper.getAesDncrypData(UnityInteractHelper.getAesEncrypData("héllo")));
        assertNotNull(UnityInteractHelper.getCookieInfo());
        assertEquals("0.1", UnityInteractHelper.getVersionName());
        assertEquals(1, UnityInteractHelper.getVersionCode());
    }

    @Test
    public void idsAndCheatChecksAnswerNotInitBeforeTheSdksStart() {
        SpUtils.putBoolean("is_first_enter", false);
        GameRun.launch();
        // USB debugging is switched on, yet with the flags down the check still answers false.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        // the SDK flags are static: a new process starts without them (restored for the other tests)
        boolean adInit = UnityPlayerActivity.isAdInit, tdInit = UnityPlayerActivity.isInit, smInit = UnityPlayerActivity.isSMInit;
        // The chained assignment sets all three flags to false.
        UnityPlayerActivity.isAdInit = UnityPlayerActivity.isInit = UnityPlayerActivity.isSMInit = false;
        try {
            assertEquals("not_init", UnityInteractHelper.requestTDId());
            UnityInteractHelper.requestSMId();
            assertTrue(GameRun.unity().contains("getSMId(not_init)"));
            // With the flags down, the cheat list is the lone 0 that the next test also gets
            // before any check is set up.
            assertEquals(Collections.singletonList(0), UnityInteractHelper.getCheatStatus());
            assertFalse(UnityInteractHelper.isUserUsbDebug());
            assertEquals(0, UnityInteractHelper.getServiceCounts());
        } finally {
            UnityPlayerActivity.isAdInit = adInit;
            UnityPlayerActivity.isInit = tdInit;
            UnityPlayerActivity.isSMInit = smInit;
        }
    }

    @Test
    public void deviceIdsComeFromTheStartedSdks() {
        GameRun.agreed();
        String td = UnityInteractHelper.requestTDId();
        assertFalse(td.isEmpty() || "not_init".equals(td));
        assertEquals(td, UnityInteractHelper.getBlackBox()); // the black box that the TD SDK delivered

        UnityInteractHelper.requestSMId();
        GameRun.settle(50);
        String smEvent = event("u_get_sm_id");
        // The regex keeps only the value of the sm_id field from the event's parameters.
        String smId = smEvent.replaceAll(".*\"sm_id\":\"([^\"]+)\".*", "$1");
        assertTrue(smId.startsWith("D"));
        assertTrue(GameRun.unity().contains("getSMId(" + smId + ")"));
        assertTrue(event("u_get_sm_label").contains("\"sm_id\":\"" + smId + "\""));

        String token = UnityInteractHelper.getHSToken();
        assertFalse(token.isEmpty());
    }

    @Test
    public void cheatStatusListsTheFiredChecksInAscendingOrder() {
        GameRun.agreed();
        // Before anything is set up, the list is the lone 0 and every other check answers false.
        assertEquals(Collections.singletonList(0), UnityInteractHelper.getCheatStatus());
        assertFalse(UnityInteractHelper.isEmulator() || UnityInteractHelper.isRoot() || UnityInteractHelper.isRunningInVirtualApk()
                || UnityInteractHelper.isHook() || UnityInteractHelper.isXposedExistAndDisableIt() || UnityInteractHelper.isVPN());

        ContentResolver resolver = AdTool.getAdTool().getContext().getContentResolver();
        Settings.Global.putInt(resolver, Settings.Global.ADB_ENABLED, 1);
        // The colon splits the string into two services, so getServiceCounts answers 2.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "a.b/.Clicker:c.d/.Other");
        System.setProperty("http.proxyHost", "127.0.0.1");
        // A proxy host and port in the system properties make isWifiProxy answer true.
        System.setProperty("http.proxyPort", "8888");
        try {
            assertTrue(UnityInteractHelper.isUserUsbDebug());
            assertTrue(UnityInteractHelper.isWifiProxy());
            assertEquals(2, UnityInteractHelper.getServiceCounts());
            // The three setups fire three checks, listed in ascending order and without the 0.
            assertEquals(Arrays.asList(6, 7, 8), UnityInteractHelper.getCheatStatus());
        } finally {
            // The proxy properties are process-wide, so they are cleared whatever the asserts do.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void reportingSendsEventsWithTheUserAndCountsActivities() {
        GameRun.agreed();
        // The user id stored here is merged into the parameters of the event reported next.
        UnityInteractHelper.setUserInfo("{\"user_id\":\"u42\"}");
        UnityInteractHelper.reportData("{\"eventName\":\"u_level\",\"params\":[{\"paramName\":\"level\",\"paramValue\":\"3\"}]}");
        assertTrue(event("u_level").contains("\"level\":\"3\",\"user_id\":\"u42\""));
        // malformed user info keeps the user id
        UnityInteractHelper.setUserInfo("not json");
        assertEquals("u42", UnityInteractHelper.mUserId);

        // Each call returns the next count for its key, starting at 1; a new key starts its own
        // count.
        assertEquals(1, UnityInteractHelper.getActivityNumByDate("day_1"));
        assertEquals(2, UnityInteractHelper.getActivityNumByDate("day_1"));
        assertEquals(3, UnityInteractHelper.getActivityNumByDate("day_1"));
        assertEquals(1, UnityInteractHelper.getActivityNumByDate("day_2"));

        // the short form goes on to the full one
        UnityInteractHelper.postException(4, "Boom", "reason", "stack");
        boolean forwarded = false;
        // The forwarded exception shows up in logs under the SPK tag, with its category and name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SPK")) {
            forwarded |= item.msg.contains("category:4") && item.msg.contains("Boom");
        }
        assertTrue(forwarded);
    }

    @Test
    public void reportDataDropsAMalformedEventWhileReportCoreDataSendsWhatItRead() {
        GameRun.agreed();
        // The second param has no paramValue, so the event turns malformed only after its first
        // param.
        String bad = "{\"eventName\":\"u_bad\",\"params\":[{\"paramName\":\"a\",\"paramValue\":\"1\"},{\"paramName\":\"b\"}]}";
        UnityInteractHelper.reportData(bad);
        assertEquals(null, event("u_bad"));
        UnityInteractHelper.reportCoreData(bad);
        // reportCoreData sends the params read before the bad one, which here is only a=1.
        assertEquals("u_bad {\"a\":\"1\"}", event("u_bad"));
    }

    @Test
    public void launchAndAgreementTimesAreWholeSecondsApart() {
        GameRun.agreed();
        // the ad SDK keeps the context it started with: start it with this test's application
        AdManager.getInstance().init();
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
        // A launch time 90.5 seconds ago gives "90": the time in ms is cut down to whole seconds.
        prefs.putLong("local_used_time", System.currentTimeMillis() - 90_500);
        assertEquals("90", UnityInteractHelper.reportAppFirstLaunchTime());
        prefs.putLong("local_used_time", 10_000);
        prefs.putLong("agreement_time", 70_000);
        // The answer is agreement_time minus local_used_time: 70000 - 10000 = 60000 ms, reported
        // as 60.
        assertEquals("60", UnityInteractHelper.reportAgreementTime());

        prefs.putLong("local_used_time", System.currentTimeMillis() - 30_000);
        // Stores the agreement time as now, about 30 seconds after the launch time set above, and
        // reports it under adx_upload_config.
        UnityInteractHelper.setEnterAgreementTime();
        assertEquals("30", UnityInteractHelper.reportAgreementTime());
        assertTrue(event("adx_upload_config").contains("\"agreement_time\""));

        prefs.putLong("local_used_time", 0);
        assertEquals("0", UnityInteractHelper.reportAppFirstLaunchTime());
        // A launch time of 0 makes both reports answer 0 rather than a time counted from the
        // epoch.
        assertEquals("0", UnityInteractHelper.reportAgreementTime());
    }

    /**
     * xxhdpi means density 3, so at 360dp wide the screen is 1080 px wide and 300 px converts to
     * 100 dp.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void vibrationScreenNetworkAndLogs() {
        UnityPlayerActivity activity = GameRun.agreed();
        UnityInteractHelper.setVibrator(300);
        assertTrue(shadowOf(UnityInteractHelper.mVibrator).isVibrating());
        assertEquals(300, shadowOf(UnityInteractHelper.mVibrator).getMilliseconds());
        // Zero and negative durations are ignored, so the last vibration stays at 300 ms.
        UnityInteractHelper.setVibrator(0);
        UnityInteractHelper.setVibrator(-5);
        assertEquals(300, shadowOf(UnityInteractHelper.mVibrator).getMilliseconds());
        UnityInteractHelper.cancelVibrator();
        assertFalse(shadowOf(UnityInteractHelper.mVibrator).isVibrating());

        assertEquals(1080, UnityInteractHelper.getScreenWidth());
        // At h640dp and density 3 the height passes 1080 px; only that lower bound is checked.
        assertTrue(UnityInteractHelper.getScreenHeight() > 1080);
        assertEquals(100, UnityInteractHelper.pxToDp(300));
        int bar = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height comes from the platform's status_bar_height dimen.
        assertEquals(activity.getResources().getDimensionPixelSize(bar), UnityInteractHelper.getStatusBarHeight());
        assertFalse(UnityInteractHelper.hasNotchInScreen());
        assertTrue(UnityInteractHelper.hasSafeArea());

        assertEquals(1, UnityInteractHelper.isNetworkAvailable());
        // With no active network, the check answers 0.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, UnityInteractHelper.isNetworkAvailable());

        int toasts = ShadowToast.shownToastCount();
        // Level 2 logs at ERROR, and the final 1 shows a toast.
        UnityInteractHelper.unityLog("2", "boom", "1");
        assertEquals("boom", ShadowToast.getTextOfLatestToast());
        assertTrue(logged(Log.ERROR, "boom"));
        UnityInteractHelper.unityLog("0", "quiet", "0");
        // The quiet call, with a final 0, adds no toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(logged(Log.INFO, "quiet"));
        // An unknown level, 7, logs at none of the levels checked.
        UnityInteractHelper.unityLog("7", "nowhere", "0");
        assertFalse(logged(Log.INFO, "nowhere") || logged(Log.DEBUG, "nowhere") || logged(Log.ERROR, "nowhere"));
        // unityLogTest with level 1 logs at DEBUG.
        UnityInteractHelper.unityLogTest("1", "test", "0");
        assertTrue(logged(Log.DEBUG, "test"));
    }
}
