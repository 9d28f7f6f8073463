package com.lannevel.union.sdk.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.banner.AdInfo;

/**
 * Bidding results for ads of the "tt" network, and the install step after one of its app ads
 * finished downloading.
 */
public final class TtAdHandler {
    private static final String NETWORK = "tt";

    private TtAdHandler() {
    }

    /** The cached ad won; the runner-up's cpm is the price paid. */
    public static void sendWin(long slotId, UnionAd winner, UnionAd second) {
        BiddingResults.send(NETWORK, true, slotId, winner, second);
    }

    /** The cached ad lost against the winner. */
    public static void sendLoss(long slotId, UnionAd winner, UnionAd loser) {
        // The loser is reported; the winner, passed second to send, supplies win_price.
        BiddingResults.send(NETWORK, false, slotId, loser, winner);
    }

    /**
     * Hands the downloaded app of a tt ad to the system installer. Does nothing without an apk url
     * or when no installer answers.
     */
    public static void prepareInstall(String apkUrl, AdInfo adInfo) {
        if (TextUtils.isEmpty(apkUrl)) {
            return;
        }
        Context context = AdTool.getAdTool().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(apkUrl), "application/vnd.android.package-archive");
        // NEW_TASK is required because the context from AdTool need not be an Activity. The read
        // grant lets the installer open a content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // startActivity throws when no app answers the intent; that is logged and the install is
        // skipped.
        try {
            context.startActivity(intent);
            BLogger.d("UAD_LOG", "安装头条广告应用 " + apkUrl + " unitId=" + (adInfo == null ? "" : adInfo.unitId));
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "安装头条广告应用失败 " + apkUrl + ": " + e.getMessage());
        }
    }
}
