package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loaded ads waiting to be shown, per format and per slot id (each list in the order it was
 * filled, or sorted highest cpm first by the selector). The selector, the notifier and the cleaner
 * came to name some caches differently; those names are the same map, kept as aliases.
 */
public final class AdCache {

    private AdCache() {
    }

    // ---- reward video ----
    /** Bids of the last bidding request, not yet compared; the selector moves them to {@link #rewardVideoCache}. */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoBiddingCache = new ConcurrentHashMap<>();
    /**
     * Same map as rewardVideoBiddingCache, the incoming bids. It is not the compared list, which
     * the similarly named cacheBiddingVideoAd reaches.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> cacheBiddingVideoAdNew = rewardVideoBiddingCache;
    /** Compared bids, sorted highest cpm first; the winner is MARKED at index 0. */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = new ConcurrentHashMap<>();
    /**
     * rewardCache and cacheBiddingVideoAd both alias rewardVideoCache, the sorted bids; clearing
     * through either clears it.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardCache = rewardVideoCache;
    public static final Map<Long, List<UnionRewardVideoAd>> cacheBiddingVideoAd = rewardVideoCache;
    /** Waterfall reward ads, head shown first. */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoAdCache = new ConcurrentHashMap<>();
    /** Reward ads of the high-price list, head shown first. */
    public static final Map<Long, List<UnionRewardVideoAd>> highPriorityRewardAdCache = new ConcurrentHashMap<>();
    /** Reward ads shared by all slots (adType "3"). */
    public static final List<UnionRewardVideoAd> rewardAdQueue = new ArrayList<>();

    // ---- full-screen video ----
    /** Bids, sorted highest cpm first; the winner is MARKED at index 0. */
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoCache = new ConcurrentHashMap<>();
    /**
     * Both aliases reach the one sorted bid map. Unlike reward, full-screen has no separate map of
     * uncompared bids.
     */
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = fullScreenVideoCache;
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenBiddingCache = fullScreenVideoCache;
    /** Waterfall full-screen ads, head shown first. */
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenAdCache = new ConcurrentHashMap<>();
    /** Full-screen ads shared by all slots (adType "3"). */
    public static final List<UnionFullScreenVideoAd> fullScreenAdQueue = new ArrayList<>();

    // ---- interstitial ----
    public static final Map<Long, List<UnionInteractionAd>> interactionBiddingCache = new ConcurrentHashMap<>();
    /**
     * interactionCache is the bidding map; waterfall interstitials live only in
     * interactionWfCache.
     */
    public static final Map<Long, List<UnionInteractionAd>> interactionCache = interactionBiddingCache;
    public static final Map<Long, List<UnionInteractionAd>> interactionWfCache = new ConcurrentHashMap<>();

    // ---- feed ----
    public static final Map<Long, List<UnionFeedAd>> feedBiddingCache = new ConcurrentHashMap<>();
    /**
     * feedCache and feedAdCache both alias feedBiddingCache. Despite its name, feedAdCache holds
     * bids, unlike rewardVideoAdCache and fullScreenAdCache, which are waterfall maps.
     */
    public static final Map<Long, List<UnionFeedAd>> feedCache = feedBiddingCache;
    public static final Map<Long, List<UnionFeedAd>> feedAdCache = feedBiddingCache;
    public static final Map<Long, List<UnionFeedAd>> feedWfCache = new ConcurrentHashMap<>();

    // ---- splash ----
    public static final Map<Long, List<UnionSplashAd>> splashBiddingCache = new ConcurrentHashMap<>();
    /**
     * Like every map here this is a ConcurrentHashMap, which rejects null values. Remove the
     * slot's entry rather than storing a null list.
     */
    public static final Map<Long, List<UnionSplashAd>> splashWfCache = new ConcurrentHashMap<>();
}
