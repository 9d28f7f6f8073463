package com.lannevel.union.sdk.bidding;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bidding mark of a cached ad ({@link #MARKED} once it won a round and is kept, else
 * {@link #UNMARKED}), and per slot and format whether fresh bidding results or waterfall ads are
 * waiting in {@link AdCache}. The loader raises a flag when it fills a cache; the selector reads
 * it, and consumes a bidding flag once it has compared those bids.
 */
public enum BiddingStatus {
    /**
     * These mark single ads; the static flags below are per slot and format and are independent of
     * them.
     */
    MARKED,
    UNMARKED;

    /**
     * Format names used in the flag keys. setBidding and setWf accept any string, but the named
     * helpers only ever use these.
     */
    public static final String REWARD = "reward";
    public static final String FULL_SCREEN = "full_screen";
    public static final String INTERACTION = "interaction";
    public static final String FEED = "feed";
    public static final String BANNER = "banner";
    public static final String SPLASH = "splash";

    /**
     * A key's presence is the raised flag. Both sets start empty, so after launch no slot has a
     * flag until the loader raises one.
     */
    private static final Set<String> BIDDING = ConcurrentHashMap.newKeySet();
    private static final Set<String> WF = ConcurrentHashMap.newKeySet();

    /**
     * Joins format and slot with ':', e.g. key(FEED, 42) is "feed:42". One slot's flags for
     * different formats therefore never share a key.
     */
    private static String key(String format, long slotId) {
        return format + ":" + slotId;
    }

    /** Raises or clears the flag that new bidding results for the slot wait in the cache. */
    public static void setBidding(String format, long slotId, boolean has) {
        // Adding a present key or removing an absent one changes nothing. Raising a flag twice
        // before it is consumed still needs only one consume.
        if (has) {
            BIDDING.add(key(format, slotId));
        } else {
            BIDDING.remove(key(format, slotId));
        }
    }

    /** Raises or clears the flag that waterfall ads for the slot wait in the cache. */
    public static void setWf(String format, long slotId, boolean has) {
        if (has) {
            WF.add(key(format, slotId));
        } else {
            WF.remove(key(format, slotId));
        }
    }

    public static boolean hasBidding(String format, long slotId) {
        return BIDDING.contains(key(format, slotId));
    }

    public static boolean hasWf(String format, long slotId) {
        return WF.contains(key(format, slotId));
    }

    public static boolean hasRewardBidding(long slotId) {
        return hasBidding(REWARD, slotId);
    }

    /**
     * Clears only the bidding flag; a reward waterfall flag raised through setWf stays.
     */
    public static void consumeRewardBidding(long slotId) {
        setBidding(REWARD, slotId, false);
    }

    public static boolean isFullScreenBidding(long slotId) {
        return hasBidding(FULL_SCREEN, slotId);
    }

    public static void consumeFullScreenBidding(long slotId) {
        setBidding(FULL_SCREEN, slotId, false);
    }

    public static boolean hasInteractionBidding(long slotId) {
        return hasBidding(INTERACTION, slotId);
    }

    public static boolean hasInteractionWf(long slotId) {
        return hasWf(INTERACTION, slotId);
    }

    public static void consumeInteractionBidding(long slotId) {
        setBidding(INTERACTION, slotId, false);
    }

    public static boolean hasFeedBidding(long slotId) {
        return hasBidding(FEED, slotId);
    }

    public static boolean hasFeedWf(long slotId) {
        return hasWf(FEED, slotId);
    }

    public static void consumeFeedBidding(long slotId) {
        setBidding(FEED, slotId, false);
    }

    public static boolean hasBannerBidding(long slotId) {
        return hasBidding(BANNER, slotId);
    }

    public static boolean hasBannerWf(long slotId) {
        return hasWf(BANNER, slotId);
    }

    public static void consumeBannerBidding(long slotId) {
        setBidding(BANNER, slotId, false);
    }

    public static boolean hasSplashBidding(long slotId) {
        return hasBidding(SPLASH, slotId);
    }

    public static boolean hasSplashWf(long slotId) {
        return hasWf(SPLASH, slotId);
    }
}
