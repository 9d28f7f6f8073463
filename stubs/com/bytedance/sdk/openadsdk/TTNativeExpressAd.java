// Stand-in for the tt (bytedance) ad network SDK (ad services are not rebuilt): a template ad that renders its own view (a plain solid placeholder of the requested size in dp).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final Context context;
    private final int interactionType;
    private final float widthDp;
    private final float heightDp;
    private View expressView;
    private boolean canInterruptVideoPlay;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;

    public TTNativeExpressAd(Context context, int interactionType, float widthDp, float heightDp) {
        this.context = context;
        this.interactionType = interactionType;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getInteractionType() {
        return interactionType;
    }

    /** Null until render() succeeded. */
    public View getExpressAdView() {
        return expressView;
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * This stub keeps the video listener but never calls it, while the SDK reports a video ad's
     * load, play, pause and completion through it.
     */
    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Builds the view; it reports a click when tapped and a show once it is on screen. */
    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        final View view = new View(context);
        view.setBackgroundColor(Color.DKGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(widthDp > 0 ? (int) (widthDp * density) : -1,
                heightDp > 0 ? (int) (heightDp * density) : -2));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(v, interactionType);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (interactionListener != null) {
                    interactionListener.onAdShow(v, interactionType);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        expressView = view;
        // In this stub onRenderSuccess runs at once on the calling thread and onRenderFail never
        // runs, while the SDK renders asynchronously and answers through either callback.
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(view, widthDp, heightDp);
        }
    }

    public void destroy() {
        expressView = null;
        interactionListener = null;
        videoAdListener = null;
        downloadListener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
