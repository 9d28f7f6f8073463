// Stand-in for the device-probe library (not served by any registry): processor details from
// android.os.Build, the runtime and /proc, /sys.
package com.mobile.mobilehardware.cpu;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuInfo {

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("cpuName", Build.HARDWARE);
            json.put("cpuCores", Runtime.getRuntime().availableProcessors());
            json.put("cpuAbi", new JSONArray(Build.SUPPORTED_ABIS));
            json.put("cpuHardware", cpuinfoField("Hardware"));
            json.put("cpuMaxFreq", readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            json.put("cpuMinFreq", readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
            json.put("cpuCurFreq", readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static String cpuinfoField(String name) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
