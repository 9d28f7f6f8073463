// Stand-in for the tt (bytedance) ad network SDK (ad services are not rebuilt): a full-screen draw video ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    private boolean canInterruptVideoPlay;

    public TTDrawFeedAd(Context context, String title, String description, String iconUrl, String coverUrl,
                        int interactionType, double videoDuration) {
        super(context, title, description, iconUrl, coverUrl, interactionType, videoDuration);
    }

    /** Whether a tap on the video pauses it. */
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        // Only stored; the SDK applies it to playback.
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }
}
