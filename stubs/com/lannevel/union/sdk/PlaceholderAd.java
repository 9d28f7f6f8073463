// Stand-in for the union ad SDK's loaded ads (ad services are not rebuilt): waterfall ads and the networks' bidding ads; each format shows a plain solid view with the word AD.
package com.lannevel.union.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.bidding.BiddingCacheCleaner;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.concurrent.atomic.AtomicLong;

public abstract class PlaceholderAd implements UnionAd {
    /** How long a cached placeholder stays valid when its info names no duration. */
    private static final long DEFAULT_VALID_MS = 30 * 60 * 1000L;
    private static final AtomicLong SEQ = new AtomicLong();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final AdInfo adInfo;
    protected final UnionAdSlot slot;
    private final long cachedAt = System.currentTimeMillis();

    /** A waterfall ad of the adx network at the slot's average cpm (bid null), or the given network's bidding ad. */
    protected PlaceholderAd(UnionAdSlot slot, AdSetting.Data.As.Slot.Bid bid) {
        this.slot = slot;
        adInfo = new AdInfo();
        adInfo.source = bid == null ? "adx" : bid.src;
        adInfo.id = adInfo.source + "-" + slot.getSlotId() + "-" + SEQ.incrementAndGet();
        adInfo.title = "AD";
        adInfo.cpm = String.valueOf(bid == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(slot.getSlotId()) : bid.cpm);
        adInfo.unitId = String.valueOf(slot.getSlotId());
        adInfo.wfSwitch = bid == null ? "1" : "2";
        adInfo.adType = adInfo.wfSwitch;
        adInfo.slotId = slot.getSlotId();
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo.cpm;
    }

    @Override
    public String getCacheTime() {
        return String.valueOf((System.currentTimeMillis() - cachedAt) / 1000);
    }

    @Override
    public boolean isValid() {
        long valid = adInfo.validDuration > 0 ? adInfo.validDuration : DEFAULT_VALID_MS;
        return System.currentTimeMillis() - cachedAt < valid;
    }

    @Override
    public String source() {
        return adInfo.source;
    }

    public String getId() {
        return adInfo.id;
    }

    /** An app-download ad names the apk it installs. */
    public boolean isApp() {
        return adInfo.apkUrl != null;
    }

    /** Whether the viewer may close the ad early (not on a forced slot). */
    public boolean isClose() {
        return !slot.isForce();
    }

    /** The solid AD view, sized from the slot's express size in dp when it names one. */
    static TextView solidView(Context context, float widthDp, float heightDp) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        float density = context.getResources().getDisplayMetrics().density;
        if (widthDp > 0) view.setMinimumWidth((int) (widthDp * density));
        if (heightDp > 0) view.setMinimumHeight((int) (heightDp * density));
        return view;
    }

    /** A view ad (feed or banner): the view exists from load on. */
    abstract static class ViewAd extends PlaceholderAd {
        protected final TextView view;

        ViewAd(UnionAdSlot slot, AdSetting.Data.As.Slot.Bid bid) {
            super(slot, bid);
            view = solidView(AdUnionTool.getAdTool().getContext(), slot.getExpressViewWidth(), slot.getExpressViewHeight());
        }

        public View getView() {
            return view;
        }

        /** The app closes a view ad by taking its view off the screen; the slot's bids are cleaned then. */
        void cleanOnClose(Runnable clean) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) {
                }

                public void onViewDetachedFromWindow(View v) {
                    clean.run();
                }
            });
        }

        public void render() {
        }
    }

    public static class Feed extends ViewAd implements UnionFeedAd {
        public Feed(UnionAdSlot slot, AdSetting.Data.As.Slot.Bid bid) {
            super(slot, bid);
            cleanOnClose(() -> BiddingCacheCleaner.removeUnmarkedFeedCache(slot.getSlotId()));
        }

        @Override
        public void setDislikeCallback(UnionFeedAd.DislikeCallback callback) {
            // a long press on the ad is the viewer's "not interested"
            view.setOnLongClickListener(v -> {
                callback.onShow();
                callback.onSelected(0, "not interested", false);
                return true;
            });
        }
    }

    public static class Banner extends ViewAd implements UnionBannerAd {
        public Banner(UnionAdSlot slot, AdSetting.Data.As.Slot.Bid bid) {
            super(slot, bid);
            cleanOnClose(() -> BiddingCacheCleaner.removeUnmarkedBannerCache(slot.getSlotId()));
        }

        @Override
        public void setDislikeCallback(UnionBannerAd.DislikeCallback callback) {
            view.setOnLongClickListener(v -> {
                callback.onShow();
                callback.onSelected(0, "not interested", false);
                return true;
            });
        }
    }

    /** The steps a video ad runs through on its ad screen, in the order its listeners expect. */
    interface VideoSteps {
        void show();

        void complete();

        void rewardVerify();

        void close();

        void error();
    }

    /** Opens a full-screen solid ad screen on the activity and plays show, complete, reward-verify and close. */
    void playScreen(Activity activity, VideoSteps steps) {
        if (activity == null || activity.isFinishing()) {
            MAIN.post(steps::error);
            return;
        }
        MAIN.post(() -> {
            Dialog screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            screen.setContentView(solidView(activity, 0, 0), new ViewGroup.LayoutParams(-1, -1));
            screen.setCancelable(false);
            screen.show();
            steps.show();
            MAIN.post(() -> {
                steps.complete();
                MAIN.post(() -> {
                    steps.rewardVerify();
                    MAIN.post(() -> {
                        screen.dismiss();
                        steps.close();
                    });
                });
            });
        });
    }

    public static class Reward extends PlaceholderAd implements UnionRewardVideoAd {
        private UnionRewardAdInteractionListener listener;

        public Reward(UnionAdSlot slot, AdSetting.Data.As.Slot.Bid bid) {
            super(slot, bid);
        }

        @Override
        public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            UnionRewardAdInteractionListener l = listener;
            playScreen(activity, new VideoSteps() {
                public void show() { if (l != null) l.onAdShow(); }

                public void complete() { if (l != null) l.onVideoComplete(); }

                public void rewardVerify() { if (l != null) l.onRewardVerify(true, 1, adInfo.title); }

                public void close() {
                    BiddingCacheCleaner.dropRewardVideoAdQueue(Reward.this, slot.getSlotId());
                    if (l != null) l.onAdClose();
                }

                public void error() { if (l != null) l.onVideoError(); }
            });
        }
    }

    public static class FullScreen extends PlaceholderAd implements UnionFullScreenVideoAd {
        private UnionFullScreenAdInteractionListener listener;

        public FullScreen(UnionAdSlot slot, AdSetting.Data.As.Slot.Bid bid) {
            super(slot, bid);
        }

        @Override
        public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            UnionFullScreenAdInteractionListener l = listener;
            playScreen(activity, new VideoSteps() {
                public void show() { if (l != null) l.onAdShow(); }

                public void complete() { if (l != null) l.onVideoComplete(); }

                public void rewardVerify() { if (l != null) l.onRewardVerify(true, 1, adInfo.title); }

                public void close() {
                    // bids and the shared queue are pruned by type; a waterfall ad leaves its own slot's queue
                    if ("2".equals(adInfo.adType) || "3".equals(adInfo.adType)) {
                        BiddingCacheCleaner.dropFullScreenAdQueue(FullScreen.this, slot.getSlotId());
                    } else {
                        BiddingCacheCleaner.dropFullScreenAd(FullScreen.this, slot.getSlotId());
                    }
                    if (l != null) l.onAdClose();
                }

                public void error() { if (l != null) l.onVideoError(); }
            });
        }
    }

    /** An interstitial: a dialog on the current activity with the AD view and a close mark. */
    public static class Interaction extends PlaceholderAd implements UnionInteractionAd {
        private InteractionListener listener;

        public Interaction(UnionAdSlot slot, AdSetting.Data.As.Slot.Bid bid) {
            super(slot, bid);
        }

        @Override
        public void setInteractionListener(InteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            InteractionListener l = listener;
            if (activity == null || activity.isFinishing()) {
                if (l != null) MAIN.post(() -> l.onRenderFail(null, "no activity to show on", -1));
                return;
            }
            MAIN.post(() -> {
                FrameLayout root = new FrameLayout(activity);
                TextView ad = solidView(activity, slot.getExpressViewWidth(), slot.getExpressViewHeight());
                root.addView(ad, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
                TextView close = new TextView(activity);
                close.setText("X");
                close.setTextColor(Color.WHITE);
                close.setPadding(24, 12, 24, 12);
                root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(root);
                ad.setOnClickListener(v -> {
                    if (l != null) l.onAdClick(v);
                });
                close.setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(d -> {
                    if (l != null) l.onAdClose();
                });
                dialog.show();
                if (l != null) {
                    l.onRenderSuccess(ad, slot.getExpressViewWidth(), slot.getExpressViewHeight());
                    l.onAdShow(ad);
                }
            });
        }
    }

    /** A splash: fills the container, then its time is over and it leaves the container. */
    public static class Splash extends PlaceholderAd implements UnionSplashAd {
        private InteractionListener listener;

        public Splash(UnionAdSlot slot, AdSetting.Data.As.Slot.Bid bid) {
            super(slot, bid);
        }

        @Override
        public void setInteractionListener(InteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean render(ViewGroup container) {
            if (container == null) return false;
            InteractionListener l = listener;
            TextView view = solidView(container.getContext(), 0, 0);
            view.setOnClickListener(v -> {
                if (l != null) l.onAdClick(v);
            });
            container.addView(view, new ViewGroup.LayoutParams(-1, -1));
            if (l != null) l.onAdShow(view);
            MAIN.post(() -> {
                container.removeView(view);
                if (l != null) l.onAdTimeOver();
            });
            return true;
        }
    }
}
