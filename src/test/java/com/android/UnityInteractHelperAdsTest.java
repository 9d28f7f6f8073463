/*
 * Drives each ad bridge method of UnityInteractHelper on a game launched past the agreement, then
 * checks what the game and the reporters see. That covers the intents the app starts, the
 * waterfall caches, the ad containers' layout, the messages logged for Unity and the counted
 * report events. Each test starts from GameRun.agreed, so the SDKs are up before any ad call.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.GameRun;
import com.android.utils.MusicNotification;
import com.appbox.baseutils.SpUtils;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.bidding.AdCache;
import com.unity3d.player.R;
import com.unity3d.player.SplashActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bridge calls for splash, feed, banner, reward video and interstitial ads, after the privacy agreement. */
@RunWith(RobolectricTestRunner.class)
public class UnityInteractHelperAdsTest {


    /**
     * Counts report events whose name is exactly event. The trailing space stops one name from
     * matching a longer one that starts with it, such as b_ad_banner against b_ad_banner_load.
     */
    private static int count(String event) {
        int n = 0;
        for (String e : GameRun.events()) {
            if (e.startsWith(event + " ")) n++;
        }
        return n;
    }

    /**
     * Returns the index of the first line with the given prefix, or -1, for checking the order of
     * messages that carry varying parts.
     */
    private static int indexOf(List<String> lines, String start) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith(start)) return i;
        }
        return -1;
    }

    /**
     * Pops the oldest intent the application started that the test has not read yet, or null when
     * none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals text exactly; returns
     * the first one found, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void splashAdStartsSplashActivityAndCloseFinishesIt() {
        GameRun.agreed();
        // before the agreement the game asks for the agreement splash; initOtherSDK clears that
        SpUtils.putBoolean("is_first_enter", true);
        UnityInteractHelper.handleUserAgreement();
        Intent first = nextStarted();
        assertEquals(SplashActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(0, first.getIntExtra("bottom", -1));
        UnityInteractHelper.initOtherSDK();
        UnityInteractHelper.handleUserAgreement();
        // After initOtherSDK, the same call starts nothing.
        assertNull(nextStarted());

        // Counted against a baseline so that earlier loads in this test do not matter.
        int loads = count("b_ad_splash_load");
        UnityInteractHelper.loadSplashAd(120);
        assertEquals(120, nextStarted().getIntExtra("bottom", -1));
        assertEquals(loads + 1, count("b_ad_splash_load"));
        // The first argument, 1, comes through as isHotStart 1, which makes SplashActivity use the
        // hot-start slot.
        UnityInteractHelper.loadNewSplashAd(1, 80);
        Intent hot = nextStarted();
        assertEquals(SplashActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals(80, hot.getIntExtra("bottom", -1));
        assertEquals(1, hot.getIntExtra("isHotStart", -1));

        // the hot-start splash slot (823101) is preloaded
        AdCache.splashWfCache.remove(823101L);
        UnityInteractHelper.preloadSplashWf();
        assertFalse(AdCache.splashWfCache.get(823101L).isEmpty());

        // the splash would close itself when its ad time is over: hold the looper to close it first
        shadowOf(Looper.getMainLooper()).pause();
        // Built from the hot intent and run to resume while the paused looper holds back its
        // posted work.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, hot).create().start().resume().get();
        assertFalse(splash.isFinishing());
        UnityInteractHelper.closeSplashAd();
        assertTrue(splash.isFinishing());
        // Exactly one remove event is expected, though the splash was opened several times in this
        // test.
        assertEquals(1, count("b_ad_splash_remove"));
    }

    /**
     * A full show is spotted by a new b_ad_feed_load event during a call; the lighter calls add
     * none.
     */
    @Test
    public void feedImageAdShowsFullLayoutOnCalls1And8And15OfEachOverload() {
        UnityPlayerActivity activity = GameRun.agreed();
        UnityInteractHelper.preLoadImgAd(0);
        assertFalse(AdCache.feedWfCache.get(804000L).isEmpty());

        List<Integer> full = new ArrayList<>();
        for (int call = 1; call <= 15; call++) {
            int before = count("b_ad_feed_load");
            // Call n asks for top 40+n and width 100+n, so the last call, 15, leaves the top
            // margin 55 and the width 115 checked below.
            UnityInteractHelper.showImgAd(0, 40 + call, 0, 0, 100 + call, 90);
            shadowOf(Looper.getMainLooper()).idle();
            if (count("b_ad_feed_load") > before) full.add(call);
        }
        // A full show on the first call, then on every seventh call after it.
        assertEquals(Arrays.asList(1, 8, 15), full);
        ViewGroup img = activity.findViewById(R.id.express_container_img);
        assertEquals(115, img.getLayoutParams().width);
        assertEquals(55, ((ViewGroup.MarginLayoutParams) img.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, img.getVisibility());
        // Repeated shows keep one ad view in the container, not one per call.
        assertEquals(1, img.getChildCount());

        // the countdown overload keeps its own counter: its first call is a full show again
        full.clear();
        for (int call = 1; call <= 8; call++) {
            int before = count("b_ad_feed_load");
            // This overload takes only the top margin: call n uses 200+n, so the eighth call
            // leaves 208.
            UnityInteractHelper.showImgAd(200 + call);
            shadowOf(Looper.getMainLooper()).idle();
            if (count("b_ad_feed_load") > before) full.add(call);
        }
        assertEquals(Arrays.asList(1, 8), full);
        assertEquals(208, ((ViewGroup.MarginLayoutParams) img.getLayoutParams()).topMargin);

        UnityInteractHelper.closeImgAd();
        assertEquals(View.GONE, img.getVisibility());
        assertEquals(1, count("b_ad_feed_remove"));
    }

    @Test
    public void bannerAdPreloadsShowsAtTheMarginsAndCloses() {
        UnityPlayerActivity activity = GameRun.agreed();
        // The preload size of 600 by 150 matches the show call below.
        UnityInteractHelper.preLoadBannerAd(600, 150);
        assertFalse(BannerAdCache.bannerWfCache.get(828100L).isEmpty());

        // The second argument becomes the container's top margin, 1500.
        UnityInteractHelper.showBannerAd(0, 1500, 0, 0, 600, 150);
        // Settling lets the banner's load finish and its view be added before the layout is read.
        GameRun.settle(100);
        ViewGroup banner = activity.findViewById(R.id.express_container_banner);
        assertEquals(1500, ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        assertEquals(1, count("b_ad_banner_load"));
        assertEquals(1, count("b_ad_banner"));

        UnityInteractHelper.closeBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        // Closing leaves the container empty as well as hidden.
        assertEquals(0, banner.getChildCount());
        assertEquals(1, count("b_ad_banner_remove"));
    }

    @Test
    public void rewardVideoSendsItsCallbacksWithTheParamesEchoed() {
        GameRun.agreed();
        // These are the normal and force slot ids that later reports carry; the malformed-json
        // test expects the normal one.
        assertEquals(662100, UnityInteractHelper.getNormalSlotId());
        assertEquals(662102, UnityInteractHelper.getForceSlotId());

        // parames is opaque to the bridge: it comes back unchanged inside each callback's data.
        UnityInteractHelper.showRewardVideoAd("{\"is_force\":false,\"adType\":0,\"parames\":[7,\"a\"]}");
        GameRun.settle(200);
        List<String> unity = GameRun.unity();
        // slot 662100: its tt bid (48) beats its waterfall ad (35) and its other bids
        int info = indexOf(unity, "onGetAdInfo({\"cpm\":\"48.0\",\"isApp\":\"false\",\"isClose\":\"true\",\"source\":\"tt\",\"unitId\":\"tt-662100-");
        int open = unity.indexOf("onVideoOpensuccess({\"data\":{\"parames\":[7,\"a\"]}})");
        int finish = unity.indexOf("onVideoFinish({\"data\":{\"parames\":[7,\"a\"]}})");
        int close = unity.indexOf("onVideoClose({\"data\":{\"parames\":[7,\"a\"],\"isReward\":true}})");
        // The list is printed on failure. The chain requires the ad info first, then open, finish
        // and close, each of them found.
        assertTrue(unity.toString(), info >= 0 && info < open && open < finish && finish < close);
        // onVideoFinish must appear only once: its last index equals its first.
        assertEquals(finish, unity.lastIndexOf(unity.get(finish)));
        assertEquals(1, count("b_reward_videoad_close"));
    }

    @Test
    public void rewardVideoDefaultsOnMalformedJsonForcesTheFullScreenSlotAndReportsErrors() {
        UnityPlayerActivity activity = GameRun.agreed();
        // Unparseable json still plays. parames is left out of the echoed data, and the show is
        // reported as not forced on slot 662100.
        UnityInteractHelper.showRewardVideoAd("{is_force:");
        GameRun.settle(200);
        assertTrue(GameRun.unity().contains("onVideoClose({\"data\":{\"isReward\":true}})"));
        assertTrue(GameRun.events().toString(), GameRun.events().get(indexOf(GameRun.events(), "b_show_reward_ad "))
                .contains("\"is_force\":\"false\",\"slot_id\":\"662100\""));

        UnityInteractHelper.showRewardVideoAd("{\"is_force\":true,\"parames\":[1]}");
        GameRun.settle(200);
        // With is_force true, a different ad is picked: cpm 42 and isClose false.
        assertTrue(indexOf(GameRun.unity(), "onGetAdInfo({\"cpm\":\"42.0\",\"isApp\":\"false\",\"isClose\":\"false\"") >= 0);
        assertTrue(GameRun.unity().contains("onVideoClose({\"data\":{\"parames\":[1],\"isReward\":true}})"));

        // a load error gives the notification's tap back to the game, as a close does
        UnityInteractHelper.showNotification("n");
        // Giving the slot an error message makes its next load fail. The finally block clears it
        // so that later loads work.
        AdSetting.Data.As.Slot slot = AdTool.getAdTool().getAdxManager().getAs().findSlot(662100);
        slot.err = new AdSetting.Data.As.Slot.Err();
        slot.err.ms = "no fill";
        try {
            UnityInteractHelper.showRewardVideoAd("{\"parames\":[3]}");
            GameRun.settle(200);
        } finally {
            slot.err = null;
        }
        assertTrue(GameRun.unity().contains("onVideoError({\"data\":{\"parames\":[3]}})"));
        // Drains the intents already started, so the next one read is the notification tap's.
        while (nextStarted() != null) { }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's RemoteViews are applied into a throwaway parent to get real views,
        // then the home button is clicked.
        shadowOf(manager).getNotification(1).contentView.apply(activity, new FrameLayout(activity)).findViewById(R.id.lay_home).performClick();
        assertEquals(MusicNotification.ACTION_START_HOME, nextStarted().getStringExtra("action"));

        // no living activity to play on: the game hears onVideoError
        activity.finish();
        // With the activity finished there is none to play on, and the game is told through
        // onVideoError, with its parames.
        UnityInteractHelper.showRewardVideoAd("{\"parames\":[2]}");
        GameRun.settle(200);
        assertTrue(GameRun.unity().toString(), GameRun.unity().contains("onVideoError({\"data\":{\"parames\":[2]}})"));
    }

    @Test
    public void insertAdPreloadsAndReportsShowClickAndClose() {
        GameRun.agreed();
        UnityInteractHelper.preloadWfUnionInteractionAd();
        assertFalse(AdCache.interactionWfCache.get(826100L).isEmpty());

        UnityInteractHelper.showInsertAd();
        GameRun.settle(100);
        assertTrue(GameRun.unity().contains("onInsertAdShow()"));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The ad dialog's own views are found by their labels: AD is clicked first, then X to
        // close the dialog.
        findText(ad.getWindow().getDecorView(), "AD").performClick();
        findText(ad.getWindow().getDecorView(), "X").performClick();
        GameRun.settle(50);
        List<String> unity = GameRun.unity();
        assertTrue(unity.toString(), unity.indexOf("onInsertAdShow()") < unity.indexOf("onInsertAdClick()")
                && unity.indexOf("onInsertAdClick()") < unity.indexOf("onInsertAdClose()"));
        assertFalse(ad.isShowing());
        // One show report and one close report are expected, even with the click between them.
        assertEquals(1, count("b_js_show_insert_ad"));
        assertEquals(1, count("b_show_insert_ad_close"));
    }
}
