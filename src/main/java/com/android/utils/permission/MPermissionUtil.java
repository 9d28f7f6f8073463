package com.android.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appbox.baseutils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts permissions by their state for an activity.
 */
public class MPermissionUtil {

    /**
     * One stored flag per permission name, under this prefix.
     */
    private static final String KEY_ASKED = "mpermission_asked_";

    /** Permissions not granted yet. */
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Denied permissions for which the system shows no dialog any more ("don't ask again"): asked
     * before, and the system no longer wants a rationale. A permission never asked is not one.
     */
    public static List<String> findNeverAskAgainPermissions(Activity activity, String... permissions) {
        List<String> neverAsk = new ArrayList<>();
        // Before Android 6 permissions are granted at install, so none can be blocked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return neverAsk;
        }
        for (String permission : findDeniedPermissions(activity, permissions)) {
            if (SpUtils.getBoolean(KEY_ASKED + permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAsk.add(permission);
            }
        }
        return neverAsk;
    }

    /** Denied permissions that can still be asked for with the system dialog. */
    public static List<String> findDeniedPermissionWithoutNeverAskAgain(Activity activity, String... permissions) {
        List<String> denied = findDeniedPermissions(activity, permissions);
        // Both lists come from the same input, so what remains is denied but can still be asked
        // for.
        denied.removeAll(findNeverAskAgainPermissions(activity, permissions));
        return denied;
    }

    /** Remembers that the system dialog was shown for these permissions. */
    static void markAsked(String... permissions) {
        for (String permission : permissions) {
            // Never cleared here, so a permission stays marked even after it is granted.
            SpUtils.putBoolean(KEY_ASKED + permission, true);
        }
    }
}
