// Stand-in for the union ad SDK's ad manager (ad services are not rebuilt): preloads fill the SDK's own caches with placeholder ads, loads hand out what BiddingAdSelector picks.
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.bidding.AdCache;
import com.lannevel.union.sdk.bidding.BiddingAdSelector;
import com.lannevel.union.sdk.bidding.BiddingStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnionAdManager {
    /** wfSwitch / adType of a waterfall ad */
    private static final String WATERFALL = "1";

    /** Puts the slot's count of waterfall placeholders into the format's caches and raises the waterfall flag. */
    private static <T> void preload(String format, Map<Long, List<T>> biddingCache, Map<Long, List<T>> wfCache,
                                    UnionAdSlot slot, List<T> ads) {
        long slotId = slot.getSlotId();
        biddingCache.computeIfAbsent(slotId, k -> Collections.synchronizedList(new ArrayList<>()));
        wfCache.computeIfAbsent(slotId, k -> Collections.synchronizedList(new ArrayList<>())).addAll(ads);
        BiddingStatus.setWf(format, slotId, true);
    }

    private static int count(UnionAdSlot slot) {
        return Math.max(1, slot.getAdCount());
    }

    public void preloadFeedWf(UnionAdSlot slot) {
        List<UnionFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) ads.add(new PlaceholderAd.Feed(slot, WATERFALL));
        preload(BiddingStatus.FEED, AdCache.feedBiddingCache, AdCache.feedWfCache, slot, ads);
    }

    public void preloadBannerWf(UnionAdSlot slot) {
        List<UnionBannerAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) ads.add(new PlaceholderAd.Banner(slot, WATERFALL));
        preload(BiddingStatus.BANNER, BannerAdCache.bannerBiddingCache, BannerAdCache.bannerWfCache, slot, ads);
    }

    public void preloadInteractionAdWf(UnionAdSlot slot) {
        List<UnionInteractionAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) ads.add(new PlaceholderAd.Interaction(slot, WATERFALL));
        preload(BiddingStatus.INTERACTION, AdCache.interactionBiddingCache, AdCache.interactionWfCache, slot, ads);
    }

    /** A placeholder loads at once, so it is always within the timeout. */
    public void preloadSplashAdWf(UnionAdSlot slot, long timeout) {
        List<UnionSplashAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) ads.add(new PlaceholderAd.Splash(slot, WATERFALL));
        preload(BiddingStatus.SPLASH, AdCache.splashBiddingCache, AdCache.splashWfCache, slot, ads);
    }

    public void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        PlaceholderAd.MAIN.post(() -> {
            UnionFeedAd ad = BiddingAdSelector.selectFeedAd(slot.getSlotId());
            List<UnionFeedAd> list = new ArrayList<>();
            list.add(ad != null ? ad : new PlaceholderAd.Feed(slot, WATERFALL));
            listener.onLoad(list);
        });
    }

    public void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        PlaceholderAd.MAIN.post(() -> {
            UnionBannerAd ad = BiddingAdSelector.selectBannerAd(slot.getSlotId());
            List<UnionBannerAd> list = new ArrayList<>();
            list.add(ad != null ? ad : new PlaceholderAd.Banner(slot, WATERFALL));
            listener.onLoad(list);
        });
    }

    public void loadInteractionExpressAdAsync(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        PlaceholderAd.MAIN.post(() -> {
            UnionInteractionAd ad = BiddingAdSelector.selectInteractionAd(slot.getSlotId());
            List<UnionInteractionAd> list = new ArrayList<>();
            list.add(ad != null ? ad : new PlaceholderAd.Interaction(slot, WATERFALL));
            listener.onLoad(list);
        });
    }

    public void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        PlaceholderAd.MAIN.post(() -> {
            UnionSplashAd ad = BiddingAdSelector.selectSplashAd(slot.getSlotId(), false);
            listener.onLoad(ad != null ? ad : new PlaceholderAd.Splash(slot, WATERFALL));
        });
    }

    /**
     * The slot's format in the adx settings decides which listener answers. The head of the slot's
     * waterfall queue competes with the cached bids; the ad leaves its cache once it was shown.
     */
    public void loadUnionVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                 UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        long slotId = slot.getSlotId();
        boolean fullScreen = "full_screen".equals(AdTool.getAdTool().getAdxManager().getSlotFormat(slotId));
        PlaceholderAd.MAIN.post(() -> {
            if (fullScreen && fullScreenListener != null) {
                UnionFullScreenVideoAd ad = BiddingAdSelector.selectFullScreenVideoAd(slotId, head(AdCache.fullScreenAdCache.get(slotId)));
                fullScreenListener.onLoad(ad != null ? ad : new PlaceholderAd.FullScreen(slot, WATERFALL));
            } else if (rewardListener != null) {
                UnionRewardVideoAd ad = BiddingAdSelector.selectRewardVideoAd(slotId, head(AdCache.rewardVideoAdCache.get(slotId)));
                rewardListener.onLoad(ad != null ? ad : new PlaceholderAd.Reward(slot, WATERFALL));
            } else if (fullScreenListener != null) {
                fullScreenListener.onError(-1, "slot " + slotId + " is a reward video slot");
            }
        });
    }

    private static <T> T head(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void reportEventBySDK(String eventName, HashMap<String, String> params) {
        ReportHandler.onCoreEvent(eventName, params);
    }
}
