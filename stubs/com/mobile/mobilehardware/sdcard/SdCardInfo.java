// Stand-in for the device-probe library (not served by any registry): the external storage state, path
// and size from Environment and StatFs.
package com.mobile.mobilehardware.sdcard;

import android.os.Environment;
import android.os.StatFs;

import org.json.JSONObject;

import java.io.File;

public class SdCardInfo {

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            String state = Environment.getExternalStorageState();
            boolean mounted = Environment.MEDIA_MOUNTED.equals(state);
            json.put("isSDCardEnable", mounted);
            json.put("sdCardState", state);
            File dir = Environment.getExternalStorageDirectory();
            json.put("sdCardPath", dir == null ? "" : dir.getAbsolutePath());
            json.put("isRemovable", Environment.isExternalStorageRemovable());
            if (mounted && dir != null && dir.exists()) {
                StatFs stat = new StatFs(dir.getPath());
                json.put("totalSize", stat.getTotalBytes());
                json.put("availableSize", stat.getAvailableBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
