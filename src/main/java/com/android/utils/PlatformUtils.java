/*
 * Reports whether a package is installed by asking PackageManager for its info.
 */
package com.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlatformUtils {

    /**
     * Whether the package is installed on this device.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        // Null input answers false instead of failing.
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
