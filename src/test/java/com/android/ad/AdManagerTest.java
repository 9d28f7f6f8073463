/*
 * Robolectric tests for AdManager. One test launches the game activity, accepts the consent dialog
 * and checks the logged slot ids and the feed ads attached to, or kept out of, the express
 * container. The other loads splash ads into a plain activity and checks the order of listener
 * callbacks, the hot-splash cache and two lookups.
 */
package com.android.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.GameRun;
import com.appbox.baseutils.SpUtils;
import com.lannevel.union.sdk.bidding.AdCache;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Filled by the splash listener with one word per callback; JUnit builds a new instance for
     * each test method, so it starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Counts logged events with exactly this name, the trailing space skipping longer names that
     * share the prefix.
     */
    private long count(String event) {
        return GameRun.events().stream().filter(e -> e.startsWith(event + " ")).count();
    }

    /** After agreeing, the SDK answers the slot ids; a feed ad that arrives after a hide is not attached. */
    @Test
    public void slotIdsAnswerAndALateFeedAdStaysHidden() {
        UnityPlayerActivity activity = GameRun.launch().get();
        // Tapping txt_agree on the consent dialog starts ad setup; settle(4000) gives it time
        // before both init flags are checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_agree).performClick();
        GameRun.settle(4000);
        assertTrue(UnityPlayerActivity.isAdInit && AdManager.isInitEnd);
        assertTrue(GameRun.events().stream().anyMatch(e -> e.startsWith("u_get_slot_id_right ")
                && e.contains("\"sid_n\":\"" + AdManager.getAnswerSlotId() + "\"")
                && e.contains("\"sid_f\":\"" + AdManager.getAnswerVideoSlotId() + "\"")));

        ViewGroup feed = activity.findViewById(R.id.express_container_img);
        UnityPlayerActivity.showAdImg(0, 300, 0, 0, 600, 0);
        GameRun.settle(100);
        assertEquals(1, feed.getChildCount());
        assertEquals(1, count("b_ad_feed"));
        // an ad arriving after a hide is not attached
        UnityPlayerActivity.showAdImg(0, 300, 0, 0, 600, 0);
        UnityPlayerActivity.hideAdImg();
        GameRun.settle(100);
        assertEquals(0, feed.getChildCount());
    }

    /** AdManager.loadSplashAd renders into the current activity's root (show then time over, with its cost event); the hot preload is what a later load picks. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void splashLoadsIntoTheRootAndTheHotPreloadIsPicked() {
        // Stored before the activity is built so the splash code reads is_first_enter as false.
        SpUtils.putBoolean("is_first_enter", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.OnSplashAdListener listener = new AdManager.OnSplashAdListener() {
            @Override public void onAdShow() { calls.add("show"); }
            @Override public void onAdSkip() { calls.add("skip"); }
            @Override public void onAdTimeOver() { calls.add("over"); }
            @Override public void onError() { calls.add("error"); }
            @Override public void onAdFinish() { calls.add("finish"); }
        };
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The callbacks must be show, then over, in that order, and the content root must have no
        // child views afterwards.
        AdManager.loadSplashAd(AdManager.getAdIdSplash(), 100, null, listener);
        GameRun.settle(50);
        assertEquals(Arrays.asList("show", "over"), calls);
        assertTrue(GameRun.events().stream().anyMatch(e -> e.startsWith("b_show_splash ") && e.contains("show_cost_time")));
        assertEquals(0, root.getChildCount());

        long hot = AdManager.getHotAdIdSplash();
        // preloadSplashWf caches one ad under the hot id, and loading that id takes it out,
        // leaving the list empty.
        AdManager.getInstance().preloadSplashWf();
        assertEquals(1, AdCache.splashWfCache.get(hot).size());
        AdManager.loadSplashAd((int) hot, 0, null, listener);
        GameRun.settle(50);
        assertEquals(0, AdCache.splashWfCache.get(hot).size());

        // The qualifiers on this test fix the screen at 360 by 640 dp, which is what
        // getScreenSizeDp must return.
        assertArrayEquals(new int[]{360, 640}, AdManager.getInstance().getScreenSizeDp(RuntimeEnvironment.getApplication()));
        // the draw-feed position comes from the slot's settings (unknown slots: 3)
        assertEquals(3, AdManager.getDrawFeedAdPosition(1));
    }
}
