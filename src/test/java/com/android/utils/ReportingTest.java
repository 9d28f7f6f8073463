/*
 * Tests the reporting helpers: the two event trackers, the device info report, the accelerometer
 * sampler and the LogOut tag prefix. Sent events are read back as strings from GameRun.events(),
 * and cached ones as a JSON array from the key_tracker_cache preference. A test that expects
 * events to be sent first sets is_first_enter to false; until then the trackers only cache. The
 * sampler test drives a shadowed SensorManager and moves the main looper clock forward to check
 * the one-minute pause.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.GameRun;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.UnityInteractHelper;
import com.appbox.baseutils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    /**
     * Polls the cache up to 200 times with 10 ms sleeps, about 2 s in all, and returns the array
     * once it holds at least size entries, otherwise it fails. Polling means an entry that is
     * written after the tracker call returns is still seen.
     */
    private static JSONArray cache(int size) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // The "[]" default makes an absent key parse as an empty array, so the size check
            // starts at zero.
            JSONArray cached = JSONArray.parseArray(SpUtils.getString("key_tracker_cache", "[]"));
            if (cached.size() >= size) {
                return cached;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("cache never reached " + size + " entries");
    }

    private static List<String> events(String name) {
        // Matching the name plus a trailing space keeps "u_one" from also matching a longer name
        // that starts with it, since each logged event starts with its name and a space.
        return GameRun.events().stream().filter(e -> e.startsWith(name + " ")).collect(Collectors.toList());
    }

    /** Before agreement both trackers cache events in key_tracker_cache (params as nested JSON) and drop page events; after it they send, with the common fields. */
    @Test
    public void eventsAreCachedBeforeAgreementAndSentAfter() throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("k", "v");
        MultiProcessBoxTracker.onEvent("u_one", params);
        // Waiting for the first entry before sending the second fixes the order that the index
        // checks below depend on: u_one at 0, u_two at 1.
        cache(1);
        ReportUtils.onEvent("u_two", null);
        JSONArray cached = cache(2);
        JSONObject first = JSON.parseObject(cached.getString(0));
        assertEquals("u_one", first.getString("event_name"));
        // The params are stored as a JSON string inside the cached entry, so they need a second
        // parse.
        assertEquals("v", JSON.parseObject(first.getString("params")).getString("k"));
        assertEquals("u_two", JSON.parseObject(cached.getString(1)).getString("event_name"));
        // events sent back to back all stay in the cache
        for (int i = 0; i < 10; i++) {
            MultiProcessBoxTracker.onEvent("u_burst", null);
            ReportUtils.onEvent("u_burst", null);
        }
        // Two earlier entries plus ten rounds of two calls each gives 2 + 20 = 22.
        assertEquals(22, cache(22).size());
        MultiProcessBoxTracker.onPageResume("home", new HashMap<>());
        ReportUtils.onPagePause("home", null);
        // Page events sent before agreement are neither sent nor cached, because the cache is
        // still 22 at the end.
        assertTrue(GameRun.events().isEmpty());

        // Clearing the first-enter flag counts as agreement, so later events are sent, not cached.
        SpUtils.putBoolean("is_first_enter", false);
        UnityInteractHelper.mUserId = "u42";
        MultiProcessBoxTracker.onEvent("u_three", params);
        // onEvent writes the common fields into the caller's own map, which is why the test map
        // now holds user_id and device_id.
        assertEquals("u42", params.get("user_id"));
        assertTrue(params.containsKey("device_id"));
        assertEquals(1, events("u_three").size());
        assertTrue(events("u_three").get(0).contains("\"user_id\":\"u42\""));
        MultiProcessBoxTracker.onPageResume("home", new HashMap<>());
        ReportUtils.onPagePause("shop", null);
        // onPageResume reports b_entry_page and onPagePause reports b_leave_page, each with the
        // page name under act_page.
        assertTrue(events("b_entry_page").get(0).contains("\"act_page\":\"home\""));
        assertTrue(events("b_leave_page").get(0).contains("\"act_page\":\"shop\""));
        // Sending adds nothing to the cache, and it does not clear the entries cached before
        // agreement.
        assertEquals(22, cache(22).size());
    }

    /** MSGUtils sends the device probes as one b_device_info_report event. */
    @Test
    public void deviceReportSendsTheProbesInOneEvent() {
        SpUtils.putBoolean("is_first_enter", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSGUtils.startMSGReport(activity);
        List<String> report = events("b_device_info_report");
        assertEquals(1, report.size());
        // Each key is matched with its quotes and colon, so it must appear as a JSON key and not
        // only inside a value.
        for (String key : new String[]{"battery_info", "device_cpu_info", "memory_info", "network_info", "is_root"}) {
            assertTrue(key, report.get(0).contains("\"" + key + "\":"));
        }
    }

    /** SensorBdEventUtil reports every 10 accelerometer samples (x/y/z and the rate between the last two), then pauses a minute. */
    @Test
    public void sensorSamplesAreReportedInTensThenPaused() {
        SpUtils.putBoolean("is_first_enter", false);
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        SensorBdEventUtil util = SensorBdEventUtil.instance();
        util.initSensor(app);
        util.registerListener();
        assertTrue(sensors.hasListener(util.sensorListener));
        for (int i = 1; i <= 10; i++) {
            // Timestamps are in nanoseconds: i * 20,000,000 puts the samples 20 ms apart, and the
            // values are x = i, y = 0, z = -i.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{i, 0, -i}).setTimestamp(i * 20_000_000L).build());
        }
        List<String> report = events("u_sensor_event");
        assertEquals(1, report.size());
        String line = report.get(0);
        // The JSON params are cut out of the logged line from the first '{' to the last '}'.
        JSONObject params = JSON.parseObject(line.substring(line.indexOf('{'), line.lastIndexOf('}') + 1));
        // The rate comes from the last two timestamps: 200,000,000 - 180,000,000 ns = 20 ms,
        // reported as "20".
        assertEquals("20", params.getString("rate"));
        assertEquals(10, JSON.parseArray(params.getString("x")).size());
        // z for the tenth sample is -10, and it is stored as a float, hence "-10.0".
        assertEquals("-10.0", JSON.parseArray(params.getString("z")).getString(9));
        // After the tenth sample the listener is unregistered, which starts the pause.
        assertFalse(sensors.hasListener(util.sensorListener));
        // Sixty seconds of main looper time ends the pause and registers the listener again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(sensors.hasListener(util.sensorListener));
        // The sampler is a shared instance, so it is left unregistered for other tests.
        util.unRegisterListener(true);
    }

    /** LogOut prefixes every tag with "_V_". */
    @Test
    public void logOutPrefixesTheTag() {
        LogOut.debug("hello");
        LogOut.e(null, "boom");
        assertEquals("hello", ShadowLog.getLogsForTag("_V_LogOut").get(0).msg);
        // A null tag is logged under "_V_null", because Java string concatenation turns null into
        // "null".
        assertEquals("boom", ShadowLog.getLogsForTag("_V_null").get(0).msg);
    }
}
