package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionBannerAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loaded banner ads per slot id. The bidding cache is named {@code caches} by the notifier and
 * {@code bannerAdCache} by the cleaner: the same map.
 */
public final class BannerAdCache {

    private BannerAdCache() {
    }

    /** Banner bids; the winner is MARKED at index 0. */
    public static final Map<Long, List<UnionBannerAd>> bannerBiddingCache = new ConcurrentHashMap<>();
    /**
     * An alias, not a copy. A put or remove through caches, bannerAdCache or bannerBiddingCache
     * changes the one map.
     */
    public static final Map<Long, List<UnionBannerAd>> caches = bannerBiddingCache;
    public static final Map<Long, List<UnionBannerAd>> bannerAdCache = bannerBiddingCache;
    /** Waterfall banner ads, head shown first. */
    public static final Map<Long, List<UnionBannerAd>> bannerWfCache = new ConcurrentHashMap<>();
}
