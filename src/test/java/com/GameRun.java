package com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.UnityInteractHelper;
import com.appbox.baseutils.SpUtils;
import com.appbox.retrofithttp.server.GameServer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Runs the app as the tests see it: the launcher activity with the server stand-in, and what reaches Unity and the reporters. */
public final class GameRun {

    private GameRun() {
    }

    /** Starts the server stand-in and the launcher activity (create, start, resume, visible). */
    public static ActivityController<UnityPlayerActivity> launch() {
        GameServer.start();
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Lets work posted during startup run before the caller looks at the activity.
        settle(200);
        return controller;
    }

    /** The game of a user who has agreed: launched, with the SDKs started as onAgreeAndEnter starts them. */
    public static UnityPlayerActivity agreed() {
        SpUtils.putBoolean("is_first_enter", false);
        UnityPlayerActivity activity = launch().get();
        UnityInteractHelper.initOtherSDK();
        // If the ad SDK is already up, a short settle is enough. Otherwise this waits 4 s for it
        // to start, then fails if it still has not.
        settle(UnityPlayerActivity.isAdInit ? 300 : 4000);
        assertTrue(UnityPlayerActivity.isAdInit);
        return activity;
    }

    /** Runs the main looper, letting background work (HTTP, SDK threads) answer, for about ms milliseconds. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // do-while idles at least once, even for ms 0. The 20 ms sleeps give background threads
        // time to post results to the main looper.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs what was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent to Unity so far, as "method(param)". */
    public static List<String> unity() {
        return lines("UNITY ZYUnityManager.");
    }

    /** The events reported so far, as "name {params}". */
    public static List<String> events() {
        return lines("EVENT ");
    }

    private static List<String> lines(String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Null messages are skipped and the prefix is cut, so "EVENT b_ad_banner {...}" gives
            // "b_ad_banner {...}".
            if (item.msg != null && item.msg.startsWith(prefix)) {
                out.add(item.msg.substring(prefix.length()));
            }
        }
        return out;
    }
}
