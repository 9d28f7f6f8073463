// Stand-in for the maker's base utilities library (not served by any registry): logging through
// android.util.Log.
package com.appbox.baseutils;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "LogUtils";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
