/*
 * Reads screen sizes from a context's display metrics, in pixels or converted to dp by dividing by
 * the density.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels and dp.
 */
public class DimenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 1080 px at density 3.0 gives 360.0 dp.
        return dm.widthPixels / dm.density;
    }

    /**
     * Full height of the activity's display in dp, including system bars (real size).
     */
    public static int getTotalHeightDp(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // The cast truncates: 2339 px at density 3.0 gives 779, not 779.67.
        return (int) (dm.heightPixels / dm.density);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
