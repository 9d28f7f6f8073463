// Stand-in for the device-probe library (not served by any registry): this app's package details and the
// device's home (launcher) app, read from PackageManager.
package com.mobile.mobilehardware.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.appbox.baseutils.ContextUtils;

import org.json.JSONObject;

public class AppInfo {

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        Context context = ContextUtils.getContext();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            json.put("packageName", info.packageName);
            json.put("appName", String.valueOf(info.applicationInfo.loadLabel(pm)));
            json.put("versionName", info.versionName);
            json.put("versionCode", info.getLongVersionCode());
            json.put("targetSdkVersion", info.applicationInfo.targetSdkVersion);
            json.put("minSdkVersion", info.applicationInfo.minSdkVersion);
            json.put("firstInstallTime", info.firstInstallTime);
            json.put("lastUpdateTime", info.lastUpdateTime);
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo launcher = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
            if (launcher != null && launcher.activityInfo != null) {
                json.put("launcherAppName", String.valueOf(launcher.loadLabel(pm)));
                json.put("launcherPackageName", launcher.activityInfo.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
