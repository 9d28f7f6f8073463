package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, used as the render size of full-screen draw video ads. A null context
 * measures the device's default display.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        // Pixels over density: 1080 px at density 3 gives 360 dp.
        return dm.widthPixels / dm.density;
    }

    /** The screen height in dp. */
    public static float getHeight(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm.heightPixels / dm.density;
    }

    private static DisplayMetrics metrics(Context context) {
        // Without a context the system metrics are used, which ignore any configuration the app
        // applies itself.
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }
}
