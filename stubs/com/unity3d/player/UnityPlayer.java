// Stand-in for the Unity engine (not served by any registry): a plain dark view in place of the game's
// renderer. It keeps the lifecycle state the activity hands on and prints each message sent to the
// game's scripts as one line "UNITY obj.method(param)".
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "Unity";

    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    private boolean paused = true;
    private boolean focused;
    private boolean quitted;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        setBackgroundColor(Color.rgb(0x20, 0x24, 0x30));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String obj, String method, String param) {
        String line = "UNITY " + obj + "." + method + "(" + param + ")";
        System.out.println(line);
        Log.i(TAG, line);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (!quitted) {
            paused = false;
        }
    }

    public void windowFocusChanged(boolean hasFocus) {
        focused = hasFocus;
    }

    /**
     * These three calls only log here, while Unity's own player passes them on to the running
     * game.
     */
    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "configurationChanged " + newConfig);
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void newIntent(Intent intent) {
        Log.d(TAG, "newIntent " + intent);
    }

    /** The game takes every event while it runs and has focus. */
    public boolean injectEvent(InputEvent event) {
        return event != null && !quitted && !paused && focused;
    }

    public void destroy() {
        if (quitted) {
            return;
        }
        quitted = true;
        paused = true;
        if (lifecycleEvents != null) {
            lifecycleEvents.onUnityPlayerQuitted();
        }
    }
}
