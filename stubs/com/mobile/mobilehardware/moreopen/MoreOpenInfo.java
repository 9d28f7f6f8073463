// Stand-in for the device-probe library (not served by any registry): signs that the app runs inside an
// app cloner ("more open"): a private data path or APK path that is not this package's own.
package com.mobile.mobilehardware.moreopen;

import android.content.Context;

import com.appbox.baseutils.ContextUtils;

import org.json.JSONObject;

public class MoreOpenInfo {

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            Context context = ContextUtils.getContext();
            String pkg = context.getPackageName();
            String filesDir = context.getFilesDir().getAbsolutePath();
            String sourceDir = String.valueOf(context.getApplicationInfo().sourceDir);
            String dataDir = String.valueOf(context.getApplicationInfo().dataDir);
            boolean byPath = !filesDir.contains("/" + pkg + "/") && !filesDir.endsWith("/" + pkg);
            boolean byDataDir = !dataDir.endsWith(pkg);
            json.put("checkByPrivateFilePath", byPath);
            json.put("checkByDataDir", byDataDir);
            json.put("sourceDir", sourceDir);
            json.put("isMoreOpen", byPath || byDataDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
