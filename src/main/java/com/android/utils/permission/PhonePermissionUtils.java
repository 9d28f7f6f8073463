/*
 * Checks whether notifications are enabled, requests the phone-state permission and reports denied
 * permissions as tracking events. Permission lookups go through MPermissionUtil against the
 * activity that ActivityManagerUtils reports as current. A denied location permission is also
 * flagged in SpUtils under "denied_location". All methods are static and share no state.
 */
package com.android.utils.permission;

import android.Manifest;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.android.utils.ActivityManagerUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.appbox.baseutils.ContextUtils;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.SpUtils;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhonePermissionUtils {

	/**
	 * A null context falls back to the one from ContextUtils before the check.
	 */
	public static boolean checkNotifySetting(Context context) {
		if (context == null)
			context = ContextUtils.getContext();
		return checkNotificationPermission(context);
	}

	private static boolean checkNotificationPermission(Context context) {
		if (context != null) {
			return NotificationManagerCompat.from(context).areNotificationsEnabled();
		}
		// With no context to ask, notifications are treated as enabled, not blocked.
		return true;
	}


	/**
	 * isNeverAsk picks both the MPermissionUtil filter and the event name
	 * ("b_denied_neveraskagain" or "b_denied_permission"). A null list from the filter ends the
	 * call with no event.
	 */
	public static void reportPermissionDenied(boolean isNeverAsk, String[] permissions) {
		Map<String, String> eventValues = new HashMap<>();
		if (isNeverAsk) {
			List<String> neverAskAgainNames = MPermissionUtil.findDeniedPermissions(ActivityManagerUtils.getInstance().getCurrentActivity(), permissions);
			if (neverAskAgainNames == null) {
				return;
			}
			// Each name gets a trailing comma, so ["A", "B"] becomes "A,B,".
			StringBuilder neverAskAgainName = new StringBuilder();
			for (int i = 0; i < neverAskAgainNames.size(); i++) {
				neverAskAgainName.append(neverAskAgainNames.get(i));
				neverAskAgainName.append(",");
			}
			eventValues.put("denied_permission", neverAskAgainName.toString());
			LogUtils.log("unity_log", "reportPermissionDenied:" + neverAskAgainName.toString());

			// A substring match, so full names such as android.permission.ACCESS_FINE_LOCATION
			// also set the flag.
			if (neverAskAgainName.toString().contains("ACCESS_FINE_LOCATION")
					|| neverAskAgainName.toString().contains("ACCESS_COARSE_LOCATION")) {
				SpUtils.put("denied_location", true);
			}
			MultiProcessBoxTracker.onEvent("b_denied_neveraskagain", eventValues);
		} else {
			List<String> deniedWithoutNeverAskAgainName = MPermissionUtil.findDeniedPermissionWithoutNeverAskAgain(ActivityManagerUtils.getInstance().getCurrentActivity(), permissions);
			if (deniedWithoutNeverAskAgainName == null) {
				return;
			}
			StringBuilder deniedName = new StringBuilder();
			for (int i = 0; i < deniedWithoutNeverAskAgainName.size(); i++) {
				deniedName.append(deniedWithoutNeverAskAgainName.get(i));
				deniedName.append(",");
			}
			eventValues.put("denied_permission", deniedName.toString());
			LogUtils.log("unity_log", "reportPermissionDenied2:" + deniedName.toString());

			if (deniedName.toString().contains("ACCESS_FINE_LOCATION")
					|| deniedName.toString().contains("ACCESS_COARSE_LOCATION")) {
				SpUtils.put("denied_location", true);
			}
			MultiProcessBoxTracker.onEvent("b_denied_permission", eventValues);
		}

	}

	public static void requestPhoneStatusPermission() {
		LogUtils.log("unity_log", "requestPhoneStatusPermission");
		List<String> neverAskAgainPermissions = MPermissionUtil.findNeverAskAgainPermissions(ActivityManagerUtils.getInstance().getCurrentActivity(), Manifest.permission.READ_PHONE_STATE);
		// Once READ_PHONE_STATE is marked never-ask-again, the system dialog no longer appears, so
		// the denial is handed to deniedPhoneStatus instead.
		if (neverAskAgainPermissions.size() > 0) {
			ActivityManagerUtils.getInstance().deniedPhoneStatus();
		} else {
			// The request code lets the activity's permission-result callback recognise this
			// request.
			MPermission.with(ActivityManagerUtils.getInstance().getCurrentActivity()).addRequestCode(UnityPlayerActivity.PHONESTATUS_PERMISSION_REQUEST_CODE).permissions(Manifest.permission.READ_PHONE_STATE).request();
		}
	}

	public static boolean isPermissionGranted() {
		List<String> deniedList = MPermissionUtil.findDeniedPermissions(ActivityManagerUtils.getInstance().getCurrentActivity(), Manifest.permission.READ_PHONE_STATE);
		// Only READ_PHONE_STATE is checked, and it counts as granted when the denied list is
		// empty.
		return deniedList.size() <= 0;
	}
}
