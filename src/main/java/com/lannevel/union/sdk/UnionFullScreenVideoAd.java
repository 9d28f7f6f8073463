package com.lannevel.union.sdk;

import android.app.Activity;

public interface UnionFullScreenVideoAd extends UnionAd {

    /** The ad's id at its network. */
    String getId();

    /** Whether the ad installs an app. */
    boolean isApp();

    /** Whether the viewer may close the ad before it ends. */
    boolean isClose();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    /**
     * Showing needs an Activity; the interaction listener must be set beforehand to receive
     * onAdShow and the calls after it.
     */
    void showFullScreenVideoAd(Activity activity);

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdVideoBarClick();

        void onSkippedVideo();
    }

    /**
     * onLoad hands over a single ad, not a list as the banner, feed and interstitial listeners do.
     */
    interface UnionFullScreenVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionFullScreenVideoAd ad);
    }
}
