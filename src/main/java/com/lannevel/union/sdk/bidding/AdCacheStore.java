package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the draw video slots whose waterfall must be refilled: a shown draw ad asks for the next
 * one of its slot. The draw ad loader takes the waiting requests.
 */
public final class AdCacheStore {
    private static final AdCacheStore INSTANCE = new AdCacheStore();

    private final Map<Long, UnionAdSlot> drawWfRequests = new ConcurrentHashMap<>();

    private AdCacheStore() {
    }

    public static AdCacheStore getInstance() {
        return INSTANCE;
    }

    /** Asks for a draw video waterfall preload for the slot (one request per slot at a time). */
    public void preloadDrawAdWf(UnionAdSlot slot) {
        if (slot == null) {
            return;
        }
        // A second request for the same slot before the loader takes them replaces the first. Only
        // the latest slot settings are kept.
        drawWfRequests.put(slot.getSlotId(), slot);
        BLogger.d("UAD_LOG", "预加载Draw视频流瀑布流 slotId=" + slot.getSlotId());
    }

    /** Hands out and clears the waiting draw preload requests. */
    public List<UnionAdSlot> takeDrawWfRequests() {
        // The loader gets its own list, so requests arriving afterwards do not change what it is
        // working through.
        List<UnionAdSlot> slots = new ArrayList<>(drawWfRequests.values());
        drawWfRequests.clear();
        return slots;
    }
}
