/*
 * Robolectric tests for OAIDUtils and OAIDHelper, checked through SpUtils values, GlobalConfig and
 * u_get_oaid_new events. The flow under test requests the certificate from the server (GameServer,
 * or a refused local port set through RetrofitHttpManager.SERVER_PROPERTY) and stores it under
 * key_oaid_pem. It then reads the OAID with that certificate, stores the OAID and calls the
 * listener. The work ends asynchronously, so the helpers poll GameRun.settle until the listener
 * fires or an event count is reached.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.GameRun;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.SpUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.server.GameServer;
import com.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OAIDUtilsTest {

    /**
     * Listener calls in the order they happened; a fresh list for each test.
     */
    private final List<String> loads = new ArrayList<>();

    @Before
    public void reportEvents() {
        SpUtils.putBoolean("is_first_enter", false);
    }

    @After
    public void serverBack() {
        // Clearing the property keeps the server address set by one test from reaching the next.
        System.clearProperty(RetrofitHttpManager.SERVER_PROPERTY);
    }

    @Test
    public void certificateFromServerThenOaidThenListener() throws Exception {
        // GameServer.start serves the certificate, so a successful request stores the same text as
        // the bundled asset.
        GameServer.start();
        OAIDUtils.instance().requestQAIDConf(true, () -> loads.add("loaded"));
        waitForLoad();

        assertEquals(asset(), SpUtils.getString("key_oaid_pem", ""));
        String oaid = GlobalConfig.getInstance().getOaid();
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, OAIDUtils.instance().getOaid());
        assertEquals(oaid, SpUtils.getString("key_oaid", ""));
        assertEquals(List.of("loaded"), loads);
        assertTrue(events("u_get_oaid_new ", "\"status\":\"load_success\""));
        assertTrue(events("u_get_oaid_new ", "\"call_oaid\":\"" + oaid + "\""));

        // once answered, a refresh asks the server again
        OAIDUtils.instance().requestQAIDConf(false, null);
        // Polls for up to 30 seconds for a second load_success event, since this refresh passes no
        // listener to wait on.
        long end = System.currentTimeMillis() + 30000;
        while (count("\"status\":\"load_success\"") < 2 && System.currentTimeMillis() < end) {
            GameRun.settle(100);
        }
        assertEquals(2, count("\"status\":\"load_success\""));

        // an empty answer (a bad certificate) falls back to the cached OAID
        SpUtils.putString("key_oaid_pem", "not a certificate");
        GlobalConfig.getInstance().setOaid("");
        // A new instance reloads with an unusable stored certificate; its listener must still run
        // and GlobalConfig must regain the OAID cached under key_oaid.
        new OAIDUtils().loadOAID(() -> loads.add("again"));
        GameRun.settle(300);
        assertEquals(List.of("loaded", "again"), loads);
        assertEquals(oaid, GlobalConfig.getInstance().getOaid());
    }

    @Test
    public void serverDownStillLoadsOaidFromTheBundledCertificate() throws Exception {
        // Binding port 0 gets a free port, and closing the socket at once leaves a port that
        // refuses connections, so the certificate request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(RetrofitHttpManager.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        }
        // A request with false must not call its listener, which is why loads ends up holding only
        // "loaded".
        new OAIDUtils().requestQAIDConf(false, () -> loads.add("refresh only"));
        OAIDUtils utils = new OAIDUtils();
        utils.requestQAIDConf(true, () -> loads.add("loaded"));
        waitForLoad();

        // No certificate is stored after the failure, yet the OAID still loads with the bundled
        // one.
        assertEquals("", SpUtils.getString("key_oaid_pem", ""));
        assertTrue(events("u_get_oaid_new ", "\"status\":\"error\""));
        assertEquals(List.of("loaded"), loads);
        assertFalse(utils.getOaid().isEmpty());
    }

    @Test
    public void helperReportsCertificateFailures() throws Exception {
        // the stored certificate is used before the bundled one; a missing file reads as ""
        assertEquals(asset(), OAIDHelper.loadPemFromAssetFile(BaseApplication.getContext(), OAIDHelper.ASSET_FILE_NAME_CERT));
        assertEquals("", OAIDHelper.loadPemFromAssetFile(BaseApplication.getContext(), "missing.pem"));
        SpUtils.putString("key_oaid_pem", "not a certificate");
        assertEquals("not a certificate", OAIDHelper.loadPemFromAssetFile(BaseApplication.getContext(), OAIDHelper.ASSET_FILE_NAME_CERT));

        // a bad certificate gives code 1008616, and the updater still hears an empty OAID
        List<String> ids = new ArrayList<>();
        // The updater is ids::add, so each OAID it is given appends one entry; a single "" means
        // it was called once with an empty OAID.
        new OAIDHelper(ids::add).getDeviceIds(BaseApplication.getContext());
        assertEquals(List.of(""), ids);
        assertTrue(events("u_get_oaid_new ", "\"code\":\"1008616\"", "\"status\":\"get_oaid_call\""));
        assertTrue(events("u_get_oaid_new ", "\"call_oaid\":\"\"", "\"code\":\"1008616\""));

        // with a good certificate the OAID arrives once, from the SDK's own callback
        SpUtils.putString("key_oaid_pem", asset());
        new OAIDHelper(ids::add).getDeviceIds(BaseApplication.getContext());
        // Size 2 means the good certificate added exactly one more id.
        assertEquals(2, ids.size());
        assertFalse(ids.get(1).isEmpty());
        assertTrue(events("u_get_oaid_new ", "\"code\":\"1008610\"", "\"status\":\"get_oaid_call\""));
    }

    /**
     * Waits up to 60 seconds in 100 ms steps for the first listener call, then settles 200 ms more
     * so that events logged after the callback are present.
     */
    private void waitForLoad() {
        long end = System.currentTimeMillis() + 60000;
        while (loads.isEmpty() && System.currentTimeMillis() < end) {
            GameRun.settle(100);
        }
        GameRun.settle(200);
    }

    private static long count(String part) {
        return GameRun.events().stream().filter(e -> e.startsWith("u_get_oaid_new ") && e.contains(part)).count();
    }

    /**
     * True only when a single event starts with prefix and contains every part, so parts spread
     * over different events do not count.
     */
    private static boolean events(String prefix, String... parts) {
        for (String e : GameRun.events()) {
            boolean all = e.startsWith(prefix);
            for (String part : parts) {
                all &= e.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the bundled certificate as UTF-8 text for comparison with the stored and loaded
     * values.
     */
    private static String asset() throws Exception {
        try (InputStream in = BaseApplication.getContext().getAssets().open(OAIDHelper.ASSET_FILE_NAME_CERT)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
