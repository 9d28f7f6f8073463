// Stand-in for the stat SDK's storage (ad services are not rebuilt): keeps the ad SDK's stored config, e.g. liquid_ad_config.
package com.lannevel.stat.boxtracker.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class TrackerStorage {
    private static final String FILE = "box_tracker_storage";
    private final SharedPreferences prefs;

    private TrackerStorage(Context context) {
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static TrackerStorage getInstance(Context context) {
        // a thin view on the context's preference file, so it always follows the current application
        return new TrackerStorage(context);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
