// Stand-in for the device-probe library (not served by any registry): RAM from ActivityManager, the app's
// heap from the runtime and the internal storage from StatFs.
package com.mobile.mobilehardware.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.appbox.baseutils.ContextUtils;

import org.json.JSONObject;

public class MemoryInfo {

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            ActivityManager am = (ActivityManager) ContextUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memory);
            json.put("ramMemory", memory.totalMem);
            json.put("ramAvailMemory", memory.availMem);
            json.put("lowMemory", memory.lowMemory);
            json.put("threshold", memory.threshold);
            Runtime runtime = Runtime.getRuntime();
            json.put("appMaxMemory", runtime.maxMemory());
            json.put("appTotalMemory", runtime.totalMemory());
            json.put("appFreeMemory", runtime.freeMemory());
            StatFs data = new StatFs(Environment.getDataDirectory().getPath());
            json.put("romMemory", data.getTotalBytes());
            json.put("romAvailMemory", data.getAvailableBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
