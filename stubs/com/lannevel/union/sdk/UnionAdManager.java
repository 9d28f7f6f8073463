// Stand-in for the union ad SDK's ad manager (ad services are not rebuilt): preloads and video loads fill the SDK's own caches with waterfall placeholders and the slot's bids from the adx settings, loads hand out what BiddingAdSelector picks.
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Slot.Bid;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Slot.Err;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.bidding.AdCache;
import com.lannevel.union.sdk.bidding.BiddingAdSelector;
import com.lannevel.union.sdk.bidding.BiddingStatus;
import com.lannevel.union.sdk.bidding.ReportErrorFilter;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class UnionAdManager {
    /** the ad of the slot's waterfall: no bid */
    private static final Bid WATERFALL = null;

    /** Puts the slot's count of waterfall placeholders and the slot's bids into the format's caches, raising their flags. */
    private static <T> void preload(String format, Map<Long, List<T>> biddingCache, Map<Long, List<T>> wfCache,
                                    UnionAdSlot slot, BiFunction<UnionAdSlot, Bid, T> make) {
        long slotId = slot.getSlotId();
        biddingCache.computeIfAbsent(slotId, k -> Collections.synchronizedList(new ArrayList<>()));
        List<T> wf = wfCache.computeIfAbsent(slotId, k -> Collections.synchronizedList(new ArrayList<>()));
        if (failed(slot) != null) return;
        for (int i = 0; i < count(slot); i++) wf.add(make.apply(slot, WATERFALL));
        BiddingStatus.setWf(format, slotId, true);
        bid(format, biddingCache, slot, make);
    }

    /** Adds a bidding ad for each bid in the slot's settings, in their order, and raises the slot's bidding flag. */
    private static <T> void bid(String format, Map<Long, List<T>> biddingCache, UnionAdSlot slot,
                                BiFunction<UnionAdSlot, Bid, T> make) {
        List<Bid> bids = AdTool.getAdTool().getAdxManager().getSlotBids(slot.getSlotId());
        if (bids.isEmpty()) return;
        List<T> cache = biddingCache.computeIfAbsent(slot.getSlotId(), k -> Collections.synchronizedList(new ArrayList<>()));
        for (Bid bid : bids) cache.add(make.apply(slot, bid));
        BiddingStatus.setBidding(format, slot.getSlotId(), true);
    }

    /** A video load: the slot's waterfall queue gets an ad when empty, its bids are added; returns the queue's head. */
    private static <T> T video(String format, Map<Long, List<T>> biddingCache, Map<Long, List<T>> wfCache,
                               UnionAdSlot slot, BiFunction<UnionAdSlot, Bid, T> make) {
        List<T> wf = wfCache.computeIfAbsent(slot.getSlotId(), k -> Collections.synchronizedList(new ArrayList<>()));
        if (wf.isEmpty()) wf.add(make.apply(slot, WATERFALL));
        bid(format, biddingCache, slot, make);
        return wf.get(0);
    }

    /** The error the slot's settings name for its loads, or null; it is reported when ReportErrorFilter says so. */
    private static Err failed(UnionAdSlot slot) {
        Err err = AdTool.getAdTool().getAdxManager().getSlotError(slot.getSlotId());
        String unitId = String.valueOf(slot.getSlotId());
        if (err != null && ReportErrorFilter.isReportedError(unitId, err.cd, err.ms)) {
            AdEventReporter.reportError(Collections.singletonMap("slot_id", unitId), "adx", err.cd, err.ms);
        }
        return err;
    }

    private static int count(UnionAdSlot slot) {
        return Math.max(1, slot.getAdCount());
    }

    public void preloadFeedWf(UnionAdSlot slot) {
        preload(BiddingStatus.FEED, AdCache.feedBiddingCache, AdCache.feedWfCache, slot, PlaceholderAd.Feed::new);
    }

    public void preloadBannerWf(UnionAdSlot slot) {
        preload(BiddingStatus.BANNER, BannerAdCache.bannerBiddingCache, BannerAdCache.bannerWfCache, slot, PlaceholderAd.Banner::new);
    }

    public void preloadInteractionAdWf(UnionAdSlot slot) {
        preload(BiddingStatus.INTERACTION, AdCache.interactionBiddingCache, AdCache.interactionWfCache, slot, PlaceholderAd.Interaction::new);
    }

    /** A placeholder loads at once, so it is always within the timeout. */
    public void preloadSplashAdWf(UnionAdSlot slot, long timeout) {
        preload(BiddingStatus.SPLASH, AdCache.splashBiddingCache, AdCache.splashWfCache, slot, PlaceholderAd.Splash::new);
    }

    public void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        PlaceholderAd.MAIN.post(() -> {
            Err err = failed(slot);
            if (err != null) {
                listener.onError(err.cd, err.ms);
                return;
            }
            UnionFeedAd ad = BiddingAdSelector.selectFeedAd(slot.getSlotId());
            List<UnionFeedAd> list = new ArrayList<>();
            list.add(ad != null ? ad : new PlaceholderAd.Feed(slot, WATERFALL));
            listener.onLoad(list);
        });
    }

    public void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        PlaceholderAd.MAIN.post(() -> {
            Err err = failed(slot);
            if (err != null) {
                listener.onError(err.cd, err.ms);
                return;
            }
            UnionBannerAd ad = BiddingAdSelector.selectBannerAd(slot.getSlotId());
            List<UnionBannerAd> list = new ArrayList<>();
            list.add(ad != null ? ad : new PlaceholderAd.Banner(slot, WATERFALL));
            listener.onLoad(list);
        });
    }

    public void loadInteractionExpressAdAsync(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        PlaceholderAd.MAIN.post(() -> {
            Err err = failed(slot);
            if (err != null) {
                listener.onError(err.cd, err.ms);
                return;
            }
            UnionInteractionAd ad = BiddingAdSelector.selectInteractionAd(slot.getSlotId());
            List<UnionInteractionAd> list = new ArrayList<>();
            list.add(ad != null ? ad : new PlaceholderAd.Interaction(slot, WATERFALL));
            listener.onLoad(list);
        });
    }

    public void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        PlaceholderAd.MAIN.post(() -> {
            Err err = failed(slot);
            if (err != null) {
                listener.onError(err.cd, err.ms);
                return;
            }
            UnionSplashAd ad = BiddingAdSelector.selectSplashAd(slot.getSlotId(), false);
            listener.onLoad(ad != null ? ad : new PlaceholderAd.Splash(slot, WATERFALL));
        });
    }

    /**
     * The slot's format in the adx settings decides which listener answers. The load puts the slot's
     * bids into the bidding cache; the head of the slot's waterfall queue competes with them.
     */
    public void loadUnionVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                 UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        long slotId = slot.getSlotId();
        boolean fullScreen = "full_screen".equals(AdTool.getAdTool().getAdxManager().getSlotFormat(slotId));
        PlaceholderAd.MAIN.post(() -> {
            Err err = failed(slot);
            if (fullScreen && fullScreenListener != null) {
                if (err != null) {
                    fullScreenListener.onError(err.cd, err.ms);
                } else {
                    fullScreenListener.onLoad(BiddingAdSelector.selectFullScreenVideoAd(slotId, video(BiddingStatus.FULL_SCREEN,
                            AdCache.fullScreenVideoCache, AdCache.fullScreenAdCache, slot, PlaceholderAd.FullScreen::new)));
                }
            } else if (rewardListener != null) {
                if (err != null) {
                    rewardListener.onError(err.cd, err.ms);
                } else {
                    rewardListener.onLoad(BiddingAdSelector.selectRewardVideoAd(slotId, video(BiddingStatus.REWARD,
                            AdCache.rewardVideoBiddingCache, AdCache.rewardVideoAdCache, slot, PlaceholderAd.Reward::new)));
                }
            } else if (fullScreenListener != null) {
                fullScreenListener.onError(-1, "slot " + slotId + " is a reward video slot");
            }
        });
    }

    public void reportEventBySDK(String eventName, HashMap<String, String> params) {
        ReportHandler.onCoreEvent(eventName, params);
    }
}
