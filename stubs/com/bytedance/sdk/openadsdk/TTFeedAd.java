// Stand-in for the tt (bytedance) ad network SDK (ad services are not rebuilt): a feed ad with a video; the video view is a plain dark placeholder.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTFeedAd extends TTNativeAd {
    private final double videoDuration;
    private final String coverUrl;
    private View adView;
    protected VideoAdListener videoAdListener;

    /**
     * @param videoDuration seconds
     */
    public TTFeedAd(Context context, String title, String description, String iconUrl, String coverUrl,
                    int interactionType, double videoDuration) {
        super(context, title, description, iconUrl, interactionType);
        this.coverUrl = coverUrl;
        this.videoDuration = videoDuration;
    }

    /** Seconds. */
    public double getVideoDuration() {
        return videoDuration;
    }

    /** Null when the ad has no cover image. */
    public TTImage getVideoCoverImage() {
        return coverUrl == null ? null : new TTImage(coverUrl);
    }

    public View getAdView() {
        if (adView == null) {
            // An empty grey view, unlike the SDK's, which plays the ad's video.
            adView = new View(context);
            adView.setBackgroundColor(Color.DKGRAY);
        }
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        videoAdListener = null;
        adView = null;
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
