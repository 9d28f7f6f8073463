/*
 * Gathers a snapshot of app and device state from the mobilehardware probes into one string map
 * and passes it to MultiProcessBoxTracker.onEvent as the single event "b_device_info_report". Each
 * probe runs in its own try/catch, so a probe that throws only leaves its key out of the map while
 * the others are still collected. The event is still sent if every probe fails, then with an empty
 * map. Every value is stored as a String, taken from toString() or from string concatenation.
 */
package com.android.utils;

import android.app.Activity;

import com.appbox.baseutils.LogUtils;
import com.mobile.mobilehardware.app.AppInfo;
import com.mobile.mobilehardware.simcard.SimCardInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息工具
 */

public class MSGUtils {

    private static final String TAG = "MSGUtils";

    /**
     * onEvent only caches the event while the "is_first_enter" flag is true, so the point at which
     * this is called decides whether the report goes out at once or waits in the cache.
     */
    public static void startMSGReport(Activity context) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // If info is null, the optString call below throws and is caught, so only
            // "launcher_app_info" is lost.
            JSONObject info = AppInfo.getInfo();
            LogUtils.log(TAG, "package_info = " + info);
            // optString with a "" default means a missing launcherAppName key stores an empty
            // string instead of throwing.
            params.put("launcher_app_info", "" + info.optString("launcherAppName", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null result from getInfo() makes toString() throw, and the catch then drops only
            // "band_info". The same holds for each probe below.
            String band = com.mobile.mobilehardware.band.BandInfo.getInfo().toString();
            LogUtils.log(TAG, "band = " + band);
            params.put("band_info", "" + band);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String battery = com.mobile.mobilehardware.battery.BatteryInfo.getInfo().toString();
            LogUtils.log(TAG, "battery = " + battery);
            params.put("battery_info", "" + battery);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String cpu = com.mobile.mobilehardware.cpu.CpuInfo.getInfo().toString();
            LogUtils.log(TAG, "cpu = " + cpu);
            params.put("device_cpu_info", "" + cpu);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String debug = com.mobile.mobilehardware.debug.DebugInfo.getInfo().toString();
            LogUtils.log(TAG, "debug = " + debug);
            params.put("debug_info", "" + debug);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String emulator = com.mobile.mobilehardware.emulator.EmulatorInfo.getInfo().toString();
            LogUtils.log(TAG, "emulator = " + emulator);
            params.put("emulator_info", "" + emulator);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String memory = com.mobile.mobilehardware.memory.MemoryInfo.getInfo().toString();
            LogUtils.log(TAG, "memory = " + memory);
            params.put("memory_info", "" + memory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String more_open = com.mobile.mobilehardware.moreopen.MoreOpenInfo.getInfo().toString();
            LogUtils.log(TAG, "more_open = " + more_open);
            params.put("more_open_info", "" + more_open);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String network = com.mobile.mobilehardware.network.NetworkInfo.getInfo().toString();
            LogUtils.log(TAG, "network = " + network);
            params.put("network_info", "" + network);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // isRoot gives a boolean, so "" + root stores the text "true" or "false".
            boolean root = com.mobile.mobilehardware.root.RootUtils.isRoot();
            LogUtils.log(TAG, "root = " + root);
            params.put("is_root", "" + root);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String sdcard = com.mobile.mobilehardware.sdcard.SdCardInfo.getInfo().toString();
            LogUtils.log(TAG, "sdcard = " + sdcard);
            params.put("sdcard_info", "" + sdcard);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String sim = SimCardInfo.getInfo().toString();
            LogUtils.log(TAG, "sim = " + sim);
            params.put("sim_info", "" + sim);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keys whose probe failed are simply absent, so the receiver must not expect all twelve
        // keys.
        MultiProcessBoxTracker.onEvent("b_device_info_report", params);
    }

}
