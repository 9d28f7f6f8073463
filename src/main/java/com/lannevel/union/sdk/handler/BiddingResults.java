package com.lannevel.union.sdk.handler;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.banner.AdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the network handlers share: a bidding result for one cached ad goes to its network's
 * channel as a core event and is kept in the list of results sent.
 */
public final class BiddingResults {
    /**
     * Synchronized because sends and sent() may come from different threads.
     */
    private static final List<Map<String, String>> SENT = Collections.synchronizedList(new ArrayList<>());

    private BiddingResults() {
    }

    /** The results sent so far, oldest first. */
    public static List<Map<String, String>> sent() {
        // Copies under the list's own lock, so a concurrent send cannot change it mid-copy;
        // callers get a snapshot.
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    /**
     * @param ad    the cached ad the result is for
     * @param other on a win the runner-up, whose cpm is the price paid; on a loss the winner, whose
     *              cpm beat it (either may be null: no price is then given)
     */
    static void send(String network, boolean win, long slotId, UnionAd ad, UnionAd other) {
        // ad itself must not be null; only its info, or the other ad, may be.
        AdInfo info = ad.getAdInfo();
        AdInfo otherInfo = other == null ? null : other.getAdInfo();
        Map<String, String> params = new HashMap<>();
        // Base info goes in first, so the fixed keys below replace any same-named keys it carries.
        if (info != null && info.baseInfo != null) {
            params.putAll(info.baseInfo);
        }
        params.put("network", network);
        params.put("slot_id", String.valueOf(slotId));
        params.put("unit_id", info == null ? "" : String.valueOf(info.unitId));
        params.put("cpm", info == null ? "" : String.valueOf(info.cpm));
        // The key follows the outcome. A win at cpm "12.5" over a runner-up at "10" sends cpm=12.5
        // and second_price=10; a loss sends win_price with the winner's cpm instead.
        params.put(win ? "second_price" : "win_price", otherInfo == null ? "" : String.valueOf(otherInfo.cpm));
        BLogger.d("UAD_BIDDING_LOG", network + (win ? " 竞胜上报 " : " 竞败上报 ") + params);
        ReportHandler.onCoreEvent(win ? "u_bidding_win" : "u_bidding_loss", params);
        // Recorded after the event is handed over; nothing here removes entries, so the list only
        // grows.
        SENT.add(params);
    }
}
