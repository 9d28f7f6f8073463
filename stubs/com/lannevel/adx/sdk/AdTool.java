// Stand-in for the adx SDK's entry point (ad services are not rebuilt): holds the SDK context and the settings manager.
package com.lannevel.adx.sdk;

import android.app.ActivityThread;
import android.content.Context;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

public class AdTool {
    private static final AdTool INSTANCE = new AdTool();
    private Context context;
    private UnionCustomController customController;
    private final AdxManager adxManager = new AdxManager();

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    /** Called by the union SDK when it starts; the SDK records its first-use time once. */
    public void init(Context context, UnionCustomController controller) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.customController = controller;
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(getContext());
        if (prefs.getLong("local_used_time", 0) == 0) {
            prefs.putLong("local_used_time", System.currentTimeMillis());
        }
    }

    /** The context given at start, else the running application. */
    public Context getContext() {
        return context != null ? context : ActivityThread.currentApplication();
    }

    public UnionCustomController getCustomController() {
        return customController;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }
}
