/*
 * Contract for a draw video ad: besides rendering and giving its View, it exposes id, source,
 * title, sort key, type and a duration in seconds. It takes three listener kinds: one for render,
 * show and click events, one for video playback and progress, and one for taps on the custom
 * layout parts.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.banner.AdInfo;

public interface UnionDrawVideoAd extends UnionAd {

    void destroy();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    String getTitle();

    /** Seconds. */
    double getVideoDuration();

    String getWfSort();

    void release();

    void render();

    void resume();

    /**
     * AdInfo documents its videoDuration in milliseconds, while getVideoDuration is documented in
     * seconds, so the two values differ in unit.
     */
    void setAdInfo(AdInfo adInfo);

    void setCustomItemClickListener(CustomItemClickListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdComplete();
    }

    /** Taps on the custom (download confirm) parts of the draw ad layout. */
    interface CustomItemClickListener {
        void onTitleClick(int type);

        void onDownload();

        void onCancel();
    }
}
