// Stand-in for the maker's base utilities library (not served by any registry): the holder of the
// application context that the library's helpers use.
package com.appbox.baseutils;

import android.content.Context;

import com.BaseApplication;

public class ContextUtils {

    /** The application context, as the app's Application holds it; null before the app starts. */
    public static Context getContext() {
        Context context = BaseApplication.getContext();
        return context == null ? null : context.getApplicationContext();
    }
}
