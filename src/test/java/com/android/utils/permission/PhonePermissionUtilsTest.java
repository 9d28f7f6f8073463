/*
 * Tests PhonePermissionUtils: the notification setting check, the phone-state grant check, the
 * request flow that falls back to a tips dialog, and denied-permission reporting. None of these
 * calls is given an activity, yet the request and the grants are read from the activity created
 * just before them. Reporting needs is_first_enter set to false for its events to be sent.
 */
package com.android.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;

import com.GameRun;
import com.appbox.baseutils.SpUtils;
import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PhonePermissionUtilsTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /** Notify setting, granted, request (system dialog, then the tips dialog once never-ask). */
    @Test
    public void notifySettingGrantedAndRequest() {
        // A null context yields true, as if notifications were enabled.
        assertTrue(PhonePermissionUtils.checkNotifySetting(null));
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        assertFalse(PhonePermissionUtils.checkNotifySetting(RuntimeEnvironment.getApplication()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PhonePermissionUtils.isPermissionGranted());
        PhonePermissionUtils.requestPhoneStatusPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4113, request.requestCode);
        assertEquals(Arrays.asList(PHONE), Arrays.asList(request.requestedPermissions));
        // The first request goes to the system, and no tips dialog is shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // asked before and no rationale any more: never ask again, so the tips dialog shows instead
        PhonePermissionUtils.requestPhoneStatusPermission();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertTrue(tips.findViewById(R.id.tv_permisstion_content) != null);

        // Granting on the activity flips isPermissionGranted to true.
        shadowOf(activity).grantPermissions(PHONE);
        assertTrue(PhonePermissionUtils.isPermissionGranted());
    }

    /** reportPermissionDenied: both branches list the denied names with a trailing comma; location sets denied_location. */
    @Test
    public void reportDeniedListsNamesAndFlagsLocation() {
        SpUtils.putBoolean("is_first_enter", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PHONE is granted, so it is left out of both denied lists: {FINE, PHONE, CAMERA} is
        // reported as "FINE,CAMERA,".
        shadowOf(activity).grantPermissions(PHONE);

        // true selects the b_denied_neveraskagain event; with no location permission in the list,
        // denied_location stays false.
        PhonePermissionUtils.reportPermissionDenied(true, new String[]{CAMERA, PHONE});
        assertFalse(SpUtils.get("denied_location", false));
        // false selects b_denied_permission, and the FINE location permission in the list sets
        // denied_location.
        PhonePermissionUtils.reportPermissionDenied(false, new String[]{FINE, PHONE, CAMERA});
        assertTrue(SpUtils.get("denied_location", false));

        List<String> events = GameRun.events().stream().filter(e -> e.startsWith("b_denied")).collect(Collectors.toList());
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("b_denied_neveraskagain ")
                && events.get(0).contains("\"denied_permission\":\"" + CAMERA + ",\""));
        assertTrue(events.get(1), events.get(1).startsWith("b_denied_permission ")
                && events.get(1).contains("\"denied_permission\":\"" + FINE + "," + CAMERA + ",\""));
    }
}
