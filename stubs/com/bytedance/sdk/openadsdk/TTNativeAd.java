// Stand-in for the tt (bytedance) ad network SDK (ad services are not rebuilt): a self-rendered ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The app lays out the ad's texts and registers its views: taps on the click views and creative
 * views reach the listener, and the ad counts as shown once its container is on screen.
 */
public class TTNativeAd {
    /** Interaction type of an ad that downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    protected final Context context;
    private final String title;
    private final String description;
    private final String iconUrl;
    private final int interactionType;
    protected TTAppDownloadListener downloadListener;

    public TTNativeAd(Context context, String title, String description, String iconUrl, int interactionType) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.interactionType = interactionType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public String getButtonText() {
        return interactionType == INTERACTION_TYPE_DOWNLOAD ? "立即下载" : "查看详情";
    }

    /** Null when the ad has no icon. */
    public TTImage getIcon() {
        return iconUrl == null ? null : new TTImage(iconUrl);
    }

    /** The network's "AD" mark: a small grey block. */
    public Bitmap getAdLogo() {
        Bitmap bitmap = Bitmap.createBitmap(38, 18, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }

    /**
     * Only stored: unlike the SDK, nothing here reports download progress.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                // Taps only reach the listener; the SDK also opens the ad's page or download.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(v, TTNativeAd.this);
                        }
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdCreativeClick(v, TTNativeAd.this);
                        }
                    }
                });
            }
        }
        if (container == null || listener == null) {
            return;
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShow(this);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow(TTNativeAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public void destroy() {
        downloadListener = null;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
