// Stand-in for the device-probe library (not served by any registry): baseband and kernel versions, read
// from android.os.Build and /proc/version.
package com.mobile.mobilehardware.band;

import android.os.Build;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;

public class BandInfo {

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("baseBand", Build.getRadioVersion());
            json.put("innerBand", Build.DISPLAY);
            json.put("linuxBand", System.getProperty("os.version"));
            json.put("detailLinuxBand", readFirstLine("/proc/version"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            return "";
        }
    }
}
