package com.android.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.android.utils.permission.annotation.OnMPermissionDenied;
import com.android.utils.permission.annotation.OnMPermissionGranted;
import com.android.utils.permission.annotation.OnMPermissionNeverAskAgain;
import com.appbox.baseutils.LogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request:
 * {@code MPermission.with(activity).addRequestCode(code).permissions(...).request()}.
 * The outcome is delivered to the activity's method annotated with {@link OnMPermissionGranted},
 * {@link OnMPermissionDenied} or {@link OnMPermissionNeverAskAgain} whose value is the request
 * code. When everything is granted already, the granted method runs at once; otherwise the system
 * dialog is shown and the activity hands its result to
 * {@link #onRequestPermissionsResult(Activity, int, String[], int[])}.
 */
public class MPermission {

    private static final String TAG = "MPermission";

    private final Activity activity;
    /**
     * Stays 0 when addRequestCode is not called, so annotations with value 0 match.
     */
    private int requestCode;
    /**
     * With no permissions, none are denied, and request() reports granted at once.
     */
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Replaces any earlier permissions rather than adding to them.
     */
    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        if (activity == null) {
            return;
        }
        List<String> denied = MPermissionUtil.findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            dispatch(activity, OnMPermissionGranted.class, requestCode);
            return;
        }
        String[] toAsk = denied.toArray(new String[0]);
        // Marked before the dialog shows. After this, a denied permission with no rationale reads
        // as "never ask again" rather than "never asked".
        MPermissionUtil.markAsked(toAsk);
        ActivityCompat.requestPermissions(activity, toAsk, requestCode);
    }

    /**
     * Called from the activity's onRequestPermissionsResult: granted, never ask again, or denied.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result, as from an interrupted request, is never treated as granted.
        if (permissions.length > 0 && denied.isEmpty()) {
            dispatch(activity, OnMPermissionGranted.class, requestCode);
        } else if (!MPermissionUtil.findNeverAskAgainPermissions(activity, denied.toArray(new String[0])).isEmpty()) {
            dispatch(activity, OnMPermissionNeverAskAgain.class, requestCode);
        } else {
            dispatch(activity, OnMPermissionDenied.class, requestCode);
        }
    }

    /** Invokes the target's no-argument methods that carry the annotation with this request code. */
    private static void dispatch(Object target, Class<? extends Annotation> type, int requestCode) {
        // Walks up the superclasses to Object, so annotated methods in a base activity also run.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                // Every matching method runs, in no fixed order.
                if (annotation == null || codeOf(annotation) != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    // Called with no arguments. A method that takes parameters fails here and is
                    // only logged.
                    method.invoke(target);
                } catch (Exception e) {
                    LogUtils.d(TAG, "dispatch " + method.getName() + " failed: " + e);
                }
            }
        }
    }

    private static int codeOf(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        } else if (annotation instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) annotation).value();
        }
        // Anything that is neither Granted nor Denied is read as NeverAskAgain. dispatch passes
        // only these three types.
        return ((OnMPermissionNeverAskAgain) annotation).value();
    }
}
