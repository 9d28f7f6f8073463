/*
 * Keeps the one Application object and the current process name in static fields, so other code
 * can reach a Context or the process name without being handed one. onCreate also registers
 * ActivityManagerUtils and the union SDK's tracker, so both follow the activity in front from the
 * first activity created after it. Both fields stay null until onCreate has run.
 */
package com;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.android.utils.ActivityManagerUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * 应用入口<br>
 * 保存全局Application与当前进程名，并登记Activity生命周期以便随时取到前台Activity。
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;
    public static String processName;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        processName = readProcessName();
        registerActivityLifecycleCallbacks(ActivityManagerUtils.getInstance());
        // the union ad SDK shows its dialogs and views on the activity in front too
        UnionActivityUtils.getInstance().register(this);
    }

    /**
     * From API 28 the framework gives the process name directly; older versions scan the running
     * processes for the entry whose pid matches this process.
     */
    private String readProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Null when the service or its process list is unavailable or no pid matches, so readers
        // of processName must allow for null.
        return null;
    }
}
