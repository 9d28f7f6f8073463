// Stand-in for the device-probe library (not served by any registry): emulator signs in android.os.Build
// and the files an emulator leaves, each check reported with the overall verdict.
package com.mobile.mobilehardware.emulator;

import android.os.Build;

import org.json.JSONObject;

import java.io.File;

public class EmulatorInfo {

    private static final String[] EMULATOR_FILES = {
            "/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace",
            "/system/bin/qemu-props", "/dev/goldfish_pipe"
    };

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            boolean build = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")
                    || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
            boolean hardware = Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                    || Build.HARDWARE.contains("vbox86");
            boolean files = false;
            for (String path : EMULATOR_FILES) {
                if (new File(path).exists()) {
                    files = true;
                    break;
                }
            }
            json.put("checkBuild", build);
            json.put("checkHardware", hardware);
            json.put("checkFiles", files);
            json.put("isEmulator", build || hardware || files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
