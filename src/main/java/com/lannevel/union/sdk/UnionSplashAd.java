package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

public interface UnionSplashAd extends UnionAd {

    void setInteractionListener(InteractionListener listener);

    /** Puts the ad into the container; false when it could not be shown. */
    boolean render(ViewGroup container);

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * A load ends with onLoad, onError or onTimeout; the timeout is its own call, so a waiting
     * caller must handle all three.
     */
    interface UnionSplashAdListener {
        void onError(int code, String msg);

        void onTimeout();

        void onLoad(UnionSplashAd ad);

        boolean isSupportZoomOut();

        void onZoomOut();
    }
}
