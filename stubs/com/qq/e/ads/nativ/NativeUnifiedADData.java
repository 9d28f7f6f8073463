// Stand-in for the gdt (qq) ad network SDK (ad services are not rebuilt): a self-rendered ad; its video is a plain dark placeholder.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

/**
 * The app lays out the ad's texts and binds its views: taps on the click and creative views are
 * reported as clicks, and the ad counts as exposed once its container is on screen.
 */
public class NativeUnifiedADData {
    /** Pattern type of a video ad. */
    public static final int AD_PATTERN_TYPE_VIDEO = 2;

    private final String title;
    private final String iconUrl;
    private final boolean appAd;
    private final String appName;
    private final int adPatternType;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    public NativeUnifiedADData(String title, String iconUrl, boolean appAd, String appName, int adPatternType) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.appAd = appAd;
        this.appName = appName;
        this.adPatternType = adPatternType;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    /** The app's registration info, null for an ad that is no app. */
    public AppMiitInfo getAppMiitInfo() {
        return appAd ? new AppMiitInfo(appName) : null;
    }

    /** Download state of the app (0: not downloaded); nothing is downloaded by this stand-in. */
    public int getAppStatus() {
        return 0;
    }

    /** Download progress in percent. */
    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> creativeViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            }
        };
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(click);
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(click);
            }
        }
        if (container.isAttachedToWindow()) {
            exposed();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    exposed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void exposed() {
        if (eventListener != null) {
            eventListener.onADExposed();
        }
    }

    /** Puts the (placeholder) video into the media container. */
    public void bindMediaView(ViewGroup mediaView, VideoOption option, NativeADMediaListener listener) {
        this.mediaListener = listener;
        View video = new View(mediaView.getContext());
        video.setBackgroundColor(Color.DKGRAY);
        mediaView.removeAllViews();
        mediaView.addView(video, new FrameLayout.LayoutParams(-1, -1));
        if (listener != null) {
            listener.onVideoInit();
        }
    }

    /**
     * Empty here; in the GDT SDK this refreshes the ad's state when the host page resumes.
     */
    public void resume() {
    }

    public void destroy() {
        eventListener = null;
        mediaListener = null;
    }

    public static class AppMiitInfo {
        private final String appName;

        public AppMiitInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }
}
