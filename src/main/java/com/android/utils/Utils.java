package com.android.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Vendor checks for a notch (display cutout) on devices before Android 9, which has no common API.
 */
public class Utils {

    /** Huawei: the vendor class HwNotchSizeUtil answers hasNotchInScreen(). */
    public static boolean hasNotchHw(Context context) {
        // Any failure, including the class being absent on other vendors' devices, counts as no
        // notch.
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method m = c.getMethod("hasNotchInScreen");
            return (Boolean) m.invoke(c);
        } catch (Throwable e) {
            return false;
        }
    }

    /** Xiaomi: the system property ro.miui.notch is 1 on notch devices. */
    public static boolean hasNotchXiaoMi(Context context) {
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection.
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method m = c.getMethod("getInt", String.class, int.class);
            // Read with a default of 0, so a missing property means no notch.
            return (Integer) m.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    /** OPPO: notch devices declare a system feature. */
    public static boolean hasNotchOPPO(Context context) {
        try {
            // A plain PackageManager call. The catch keeps the same false-on-failure rule as the
            // other checks.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            return false;
        }
    }

    /** VIVO: the vendor class FtFeature answers isFeatureSupport(0x20) for a notch. */
    public static boolean hasNotchVIVO(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
            Method m = c.getMethod("isFeatureSupport", int.class);
            return (Boolean) m.invoke(c, 0x20);
        } catch (Throwable e) {
            return false;
        }
    }
}
