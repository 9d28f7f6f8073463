package com.android.utils.appsize;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens system pages for this app.
 */
public class MarketJumpUtils {

    /**
     * Opens the app's details page in the system settings, where its permissions are switched.
     */
    public static void jumpAppPermissionPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:<name>" URI selects which app's details page opens.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Lets a non-activity context start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
