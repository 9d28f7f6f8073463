/*
 * Tracks live activities in order of recency: each moves to the end when created or resumed and is
 * dropped when destroyed, so the last entry is the one most recently brought to front.
 * BaseApplication registers it, so it sees activities created after the app starts.
 */
package com.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.utils.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理<br>
 * 由BaseApplication登记为生命周期回调，最近创建或回到前台的Activity即当前Activity。
 */
public class ActivityManagerUtils implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManagerUtils instance = new ActivityManagerUtils();

    /**
     * Holds strong references, released only in onActivityDestroyed.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerUtils getInstance() {
        return instance;
    }

    /**
     * 当前（栈顶）Activity，没有时返回null
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 电话权限被永久拒绝：在当前Activity上提示去设置页开启
     */
    public void deniedPhoneStatus() {
        Activity activity = getCurrentActivity();
        // Skips when no activity is known or the front one is closing, since a dialog cannot be
        // shown on a finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogHelper.showPermissionTipsDialog(activity);
    }

    private void moveToTop(Activity activity) {
        // Removing first keeps each activity in the list once; remove is a no-op when absent, so
        // create followed by resume leaves a single entry.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
