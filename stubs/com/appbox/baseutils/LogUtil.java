// Stand-in for the maker's base utilities library (not served by any registry): logging through
// android.util.Log.
package com.appbox.baseutils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
