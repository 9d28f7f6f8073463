// Stand-in for the device-probe library (not served by any registry): whether the app is debuggable or
// being debugged, from ApplicationInfo, android.os.Debug, Settings and /proc/self/status.
package com.mobile.mobilehardware.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.provider.Settings;

import com.appbox.baseutils.ContextUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;

public class DebugInfo {

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            Context context = ContextUtils.getContext();
            json.put("isOpenDebug", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            json.put("isDebugging", Debug.isDebuggerConnected() || Debug.waitingForDebugger());
            json.put("isAdbEnabled", Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1);
            json.put("isReadProcStatus", tracerPid() > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static int tracerPid() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return Integer.parseInt(line.substring("TracerPid:".length()).trim());
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
