package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lannevel.adx.sdk.AdTool;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in front, for ad views and dialogs that need one. It follows the app's
 * activities once registered on the application ({@link #register}, done when the SDK starts, or
 * at first use through the SDK's context).
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();

    /**
     * Weak so this singleton never keeps a destroyed activity alive; get() may return null once it
     * is collected.
     */
    private WeakReference<Activity> current;
    private boolean registered;

    private UnionActivityUtils() {
    }

    public static UnionActivityUtils getInstance() {
        // Registration is retried on each call until the SDK has a context. The exception is
        // swallowed so callers always get the instance.
        if (!INSTANCE.registered) {
            try {
                INSTANCE.register(AdTool.getAdTool().getContext());
            } catch (Exception ignored) {
                // the SDK has no context yet: registered later
            }
        }
        return INSTANCE;
    }

    /** Follows the activities of the application that the context belongs to (once). */
    public synchronized void register(Context context) {
        if (registered || context == null) {
            return;
        }
        // An activity passed in becomes current at once, since the callbacks only report
        // activities created or resumed after registering.
        if (context instanceof Activity) {
            current = new WeakReference<>((Activity) context);
        }
        Context app = context.getApplicationContext();
        // If the application context is no Application, registered stays false and later calls try
        // again.
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    /** The activity last created or resumed and not yet destroyed, or null. */
    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Coming back to an older activity makes it current again.
        current = new WeakReference<>(activity);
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
        // Clears only when the destroyed activity is the current one, so finishing a background
        // activity keeps the front one.
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
