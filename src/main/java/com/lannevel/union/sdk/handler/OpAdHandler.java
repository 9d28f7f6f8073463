package com.lannevel.union.sdk.handler;

import com.lannevel.union.sdk.UnionAd;

/**
 * Bidding results for ads of the "op" network.
 */
public final class OpAdHandler {
    private static final String NETWORK = "op";

    private OpAdHandler() {
    }

    /** The cached ad won; the runner-up's cpm is the price paid. */
    public static void sendWin(long slotId, UnionAd winner, UnionAd second) {
        BiddingResults.send(NETWORK, true, slotId, winner, second);
    }

    /** The cached ad lost against the winner. */
    public static void sendLoss(long slotId, UnionAd winner, UnionAd loser) {
        // The loser goes first to send as the reported ad; the winner's cpm is sent as win_price.
        BiddingResults.send(NETWORK, false, slotId, loser, winner);
    }
}
