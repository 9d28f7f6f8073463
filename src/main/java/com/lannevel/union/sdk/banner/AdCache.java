/*
 * Wraps one loaded draw-video ad from one of four sources, "tt", "ks", "gdt" or "adx", behind the
 * UnionDrawVideoAd interface; which source depends on the constructor that ran.
 * setInteractionListener is the step that builds or renders the view. For the "tt" self-rendered
 * feed ad and for "gdt" it inflates a layout, binds the SDK callbacks and stores drawView; for the
 * other sources it hands rendering to the SDK object. SDK show, click, video and download
 * callbacks go to the caller's listeners and to AdEventReporter, and every exposure starts a
 * preload for the same slot. render() starts playback or the detail animation, and release() tears
 * down views, timers and listeners.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.handler.TtAdHandler;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class AdCache implements UnionDrawVideoAd {

    /**
     * Static, so one countdown is shared by every AdCache. Each play start, each resume and
     * release() cancel whatever timer is currently stored, whichever instance created it. Only the
     * scene 1 layouts use it, to drive their seconds-left label.
     */
    static CountDownTimer countDownTimer;
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 28 dp at density
     * 2.75 gives 77.0 + 0.5 = 77.5, which becomes 77 px, and 16 dp gives 44.0 + 0.5, which becomes
     * 44 px.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
    /**
     * Layout mode read by setInteractionListener, render() and the SDK callbacks. For the "tt"
     * feed ad, any value other than 1, 2 or 3 picks the layout with the sliding detail card. Value
     * 1 adds the seconds countdown, and 3 hides the info bar until it slides in after exposure. In
     * the "gdt" layout, 0 shows the app detail card.
     */
    int scene;
    /**
     * Countdown budget in milliseconds. It is seeded from adInfo.videoDuration when playback
     * starts and lowered by 1000 on each tick, so a resumed timer can restart from what is left.
     * For example, 15000 becomes 10000 after five ticks.
     */
    long remainingMillis;
    /**
     * Set at most once through setInteractionListener. The SDK show, click and error callbacks
     * read it when each event arrives and check it for null, so release() can clear it without
     * unregistering the SDK listeners.
     */
    UnionDrawVideoAd.InteractionListener interactionListener;
    /**
     * Read at the moment each video event arrives, so it may be set before or after
     * setInteractionListener and still receive later events.
     */
    UnionDrawVideoAd.VideoListener videoListener;
    /**
     * Receives the title-click, cancel and download choices from the confirmation dialog that
     * opens for app-download ads.
     */
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;
    /**
     * Passed to AdCacheStore.preloadDrawAdWf on each exposure, so the next ad for the same slot is
     * fetched once this one is shown.
     */
    UnionAdSlot adSlot;
    /**
     * Read only by the "ks" countdown ticks, inside a try block, so a failed label update never
     * stops the timer.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Holder for the "tt" feed layout used when scene is 1, 2 or 3; it is created in
     * setInteractionListener.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    /**
     * View built for the "tt" feed ad and for "gdt". It stays null until setInteractionListener
     * builds it, and getDrawView returns it for those two sources.
     */
    private View drawView;
    /**
     * Holder of the sliding-detail layout. render() uses it without a null check, so for that
     * layout setInteractionListener must run before render().
     */
    DrawVideoAdViewHolder viewHolder;
    /**
     * Detail-row animation started by render(). It is kept so that a repeated render() or a
     * release() can cancel it.
     */
    private Animator detailAnimator;
    /**
     * Main-looper handler that owns the delayed button posts, so release() can drop them all with
     * one call.
     */
    private final Handler detailHandler = new Handler(Looper.getMainLooper());

    AdInfo adInfo;
    /**
     * Wall-clock time of the last play start. The pause handlers report the current time minus
     * this value and then set it back to 0.
     */
    long playStartTime = 0;
    /**
     * Stamped by every constructor. isValid() measures expiry from it and getCacheTime() measures
     * age from it.
     */
    private long createTime = 0;

    /**
     * One of "tt", "ks", "gdt" or "adx". Every getter and setInteractionListener compare it
     * case-insensitively to choose the branch.
     */
    private String adSource;

    /**
     * Each constructor fills exactly one of these SDK references. Methods check both adSource and
     * the matching reference, so a reference nulled by release() turns its branch off.
     */
    private LiquidDrawVideoAd adxDrawVideoAd;
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;

    private GDTDrawVideoAdViewHolder gdtViewHolder;
    private NativeUnifiedADData gdtAdData;

    /**
     * The only constructor that takes scene from the slot. This decides which of the two "tt" feed
     * layouts setInteractionListener inflates.
     */
    public AdCache(TTDrawFeedAd ad, AdInfo info, UnionAdSlot unionAdSlot) {
        this.adSource = "tt";
        this.ttDrawFeedAd = ad;
        this.adInfo = info;
        this.createTime = System.currentTimeMillis();
        this.adSlot = unionAdSlot;
        this.scene = unionAdSlot.getScene();
    }
    /**
     * Template "tt" ad. scene is not assigned here, so it keeps its default of 0; only the "tt"
     * feed and "gdt" branches read it.
     */
    public AdCache(TTNativeExpressAd ad, AdInfo info, UnionAdSlot unionAdSlot) {
        this.adSource = "tt";
        this.ttExpressAd = ad;
        this.adInfo = info;
        this.createTime = System.currentTimeMillis();
        this.adSlot = unionAdSlot;
    }

    /**
     * scene comes from the caller rather than from the slot. In the "ks" callbacks, 1 turns on the
     * countdown.
     */
    public AdCache(KsDrawAd ad, AdInfo info, int scene, UnionAdSlot unionAdSlot) {
        this.adSource = "ks";
        this.ksDrawAd = ad;
        this.adInfo = info;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSlot = unionAdSlot;
    }

    /**
     * The "adx" ad renders itself. Its id, title, duration and view come from the SDK object
     * instead of adInfo.
     */
    public AdCache(LiquidDrawVideoAd ad, AdInfo info, UnionAdSlot unionAdSlot) {
        this.adSource = "adx";
        this.adxDrawVideoAd = ad;
        this.adInfo = info;
        this.createTime = System.currentTimeMillis();
        this.adSlot = unionAdSlot;
    }

    /**
     * scene is passed in explicitly, and createGdtAdView uses it to pick which parts of the layout
     * are visible.
     */
    public AdCache(NativeUnifiedADData ad, AdInfo info, int scene, UnionAdSlot unionAdSlot) {
        this.adSource = "gdt";
        this.gdtAdData = ad;
        this.adInfo = info;
        this.scene = scene;
        this.adSlot = unionAdSlot;

        this.createTime = System.currentTimeMillis();
    }

    @Override
    public void destroy() {
        // Only the "gdt" data and the "tt" feed ad are destroyed here. release() destroys the
        // "adx" and template ads, but it drops the feed ad without destroying it, so destroy()
        // must run before release() for the feed ad to be destroyed.
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }

        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * 缓存的时间（秒）
     */
    @Override
    public String getCacheTime() {
        // Whole seconds since construction, using integer division. For example, 2999 ms gives
        // "2", and 61500 ms gives "61".
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    @Override
    public String getCpm() {
        // Falls back to "0" when no AdInfo has been set, so callers always get a string.
        if (adInfo != null) {
            return adInfo.cpm;
        }

        return "0";
    }

    @Override
    public View getDrawView() {
        // "adx", "ks" and the template ad get the view from their SDK object on each call. The
        // "tt" feed ad and "gdt" return drawView, which is null until setInteractionListener has
        // built it.
        if ("adx".equalsIgnoreCase(adSource) && adxDrawVideoAd != null) {
            return adxDrawVideoAd.getView();
        }

        if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            return drawView;
        }

        if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }

        if ("ks".equalsIgnoreCase(adSource) && ksDrawAd != null) {
            // Asks the SDK for the view against whichever activity is current at the time of the
            // call.
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }

        if ("gdt".equalsIgnoreCase(adSource) && gdtAdData != null) {
            return drawView;
        }

        return null;
    }

    @Override
    public String getId() {
        // Only "adx" reads the id from the SDK object; every other source uses adInfo. The result
        // is "" when adSource matches nothing or adInfo is missing.
        if ("adx".equalsIgnoreCase(adSource) && adxDrawVideoAd != null) {
            return adxDrawVideoAd.getId();
        }

        if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.id;
        }

        if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.id;
        }

        if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.id;
        }

        return "";
    }

    @Override
    public int getProType() {
        // Returns -1 as the value for "no AdInfo".
        if (adInfo == null) {
            return -1;
        }

        return adInfo.proType;
    }
    /**
     * 返回广告来源
     */
    @Override
    public String getSource() {
        return adSource;
    }

    @Override
    public String getTitle() {
        // Same rule as getId: "adx" asks its SDK object, and the other sources use adInfo.title,
        // with "" as the fallback.
        if ("adx".equalsIgnoreCase(adSource) && adxDrawVideoAd != null) {
            return adxDrawVideoAd.getTitle();
        }

        if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;
        }

        if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;
        }

        if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;
        }

        return "";
    }

    @Override
    public double getVideoDuration() {
        // "adx" returns its SDK duration as it is. For the other sources adInfo.videoDuration is
        // treated as milliseconds and turned into seconds; for example, 15500 becomes 15.5. With
        // no match the result is 0.0.
        if ("adx".equalsIgnoreCase(adSource) && adxDrawVideoAd != null) {
            return adxDrawVideoAd.getDuration();
        }

        if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.videoDuration / 1000.0d;
        }

        if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.videoDuration / 1000.0d;
        }

        if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.videoDuration / 1000.0d;
        }
        return 0.0d;
    }

    @Override
    public String getWfSort() {
        // Returns "" rather than null when adInfo is missing.
        if (adInfo == null) {
            return "";
        }

        return adInfo.wfSort;
    }

    /**
     * 广告是否仍在有效期内，默认有效期为 20 分钟
     */
    @Override
    public boolean isValid() {
        // The default lifetime is 20 × 60 × 1000 = 1,200,000 ms, and a positive
        // adInfo.validDuration replaces it. For example, an ad created 900,000 ms ago is valid,
        // while one created 1,300,000 ms ago is not. A validDuration of 0 or less keeps the
        // default.
        long duration = 20 * 60 * 1000;
        if (adInfo != null && adInfo.validDuration > 0) {
            duration = adInfo.validDuration;
        }

        return (System.currentTimeMillis() - createTime) < duration;
    }

    @Override
    public void release() {
        // The "adx" ad is destroyed before its reference is dropped, so nothing else is left
        // holding it.
        if (adxDrawVideoAd != null) {
            adxDrawVideoAd.destroy();
            adxDrawVideoAd = null;
        }

        if (ttDrawFeedAd != null) {
            // The feed ad reference is only dropped here; it is destroyed only in destroy().
            ttDrawFeedAd = null;
        }

        if (ttExpressAd != null) {
            ttExpressAd.destroy();
            ttExpressAd = null;
        }

        if (ksDrawAd != null) {
            ksDrawAd = null;
        }

        // The holders are nulled first, so the handler posts and animator listeners must be
        // removed below. Otherwise their delayed callbacks would reach the null holders.
        viewHolder = null;
        gdtViewHolder = null;
        drawView = null;

        // Passing null removes every pending post, including the button show and select steps that
        // render() scheduled for 3000 and 5000 ms.
        detailHandler.removeCallbacksAndMessages(null);
        if (detailAnimator != null) {
            // Listeners are removed before cancel() because cancelling a running animator calls
            // onAnimationEnd, which would reach the viewHolder that was just nulled.
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }

        if (countDownTimer != null) {
            // The timer is static, so this stops whichever instance's countdown is currently
            // running.
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // The SDK listeners stay registered, but every forwarding callback checks these fields for
        // null, so after this point events are only reported and no longer forwarded.
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public void render() {
        // startVideo is posted to the main looper, so render() can be called from any thread for
        // "adx".
        if ("adx".equalsIgnoreCase(adSource) && adxDrawVideoAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawVideoAd.startVideo();
                }
            });
            return;
        }

        // Only the sliding-detail layout has an animation to run. For the other "tt" layouts and
        // for "gdt", render() does nothing.
        if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null
                && scene != 1 && scene != 2 && scene != 3) {
            if (detailAnimator != null) {
                // Cancelling a running animator calls its onAnimationEnd, which shows the card.
                // The reset steps below come after this call, so they hide the card again.
                detailAnimator.cancel();
                detailAnimator = null;
            }

            // Puts the layout back to its starting state on every render(): action button hidden
            // and not selected, card hidden and 1000 px to the left, detail row back at 0.
            viewHolder.btn_video_ad_action.setVisibility(View.GONE);

            viewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            viewHolder.rl_ad_detail_card.setTranslationX(-1000);
            viewHolder.rl_ad_detail_card.clearAnimation();

            viewHolder.ll_ad_detail.setTranslationX(0);
            viewHolder.ll_ad_detail.clearAnimation();

            viewHolder.btn_video_ad_action.setSelected(false);

            // The animator is inflated fresh each time, so each render() replays the full detail
            // animation on ll_ad_detail.
            detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            detailAnimator.setTarget(viewHolder.ll_ad_detail);
            detailAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Measured from animation start, the button appears at 3000 ms and turns
                    // selected at 5000 ms. Cancelling the animator does not remove these posts;
                    // release() does.
                    detailHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                        }
                    }, 3000);

                    detailHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.btn_video_ad_action.setSelected(true);
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the detail row's animation ends, the card becomes visible and slides in
                    // from -1000 px to 0 over 300 ms.
                    viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                    viewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            detailAnimator.start();
        }
    }

    @Override
    public void resume() {
        // Only "gdt" needs a resume call; for the other sources this does nothing.
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    /**
     * Builds the "gdt" view. It inflates the layout, shows or hides parts by scene, fills text and
     * the icon, and registers the click and creative views. It also binds the video when the
     * pattern type is 2, and hooks exposure, click and status events. It returns the view, or null
     * when data is null.
     */
    private View createGdtAdView(NativeUnifiedADData data) {
        if (data == null) {
            return null;
        }

        // Inflates with the SDK context and no parent, so the caller decides where the view is
        // attached.
        Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);

        // Any exception in the text, click or binding setup is logged and swallowed. The view is
        // still returned, and the media and event listeners below are still attached.
        try {
            // Scene 3 starts with the info bar hidden; the exposure callback slides it in later.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 shows the reward description, and shows the seconds label only when a
            // positive video duration is known, because the countdown needs it. Every other scene
            // hides the label and shows the ad title.
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.videoDuration > 0){
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(data.getTitle());
            }

            // 将视图添加到可点击区域和可创意点击区域中
            List<View> clickViews = new ArrayList<View>();
            List<View> creativeViews = new ArrayList<View>();
            // Scene 0 replaces the info bar with the app detail card. Its close button only hides
            // the card.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                // The app name comes from the SDK info first and falls back to
                // adInfo.defaultAppName when that is empty, so the field is never left blank while
                // adInfo exists.
                if (data.getAppMiitInfo() != null){
                    appName = data.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.defaultAppName;
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(data.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(data.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                // The app icon is the creative view and the action text is the click view, and
                // both are passed to bindAdToView below.
                creativeViews.add(gdtViewHolder.iv_app_icon);

                clickViews.add(gdtViewHolder.tv_video_ad_action);

                Glide.with(context).load(data.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                // Every scene other than 0 uses the title and action bar. The action label depends
                // on whether the data is an app ad.
                gdtViewHolder.ad_title.setText(data.getTitle());
                gdtViewHolder.ad_action.setText(data.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                // The icon URL is copied into adInfo, which is later handed to the download
                // confirmation dialog.
                adInfo.iconUrl = data.getIconUrl();

                // For non-app ads the title row goes to the SDK as a creative view. For app ads it
                // opens a confirmation dialog first.
                if (!data.isAppAd()) {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    // 确认下载弹窗[取消]
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    // Clicking layoutAction, which is registered with the SDK as a
                                    // click view, lets the SDK start the download only after the
                                    // user confirms.
                                    gdtViewHolder.layoutAction.performClick();

                                    // 确认下载弹窗[下载]
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            // onTitleClick fires before the activity check, so the caller hears
                            // about the title click even when the dialog is not shown.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(data.getAdPatternType());
                            }
                            // The dialog is shown only while the current activity exists and is
                            // neither destroyed nor finishing.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance()
                                    .getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity()
                                    .isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                // layoutAction is a click view in every non-zero scene, which is why the dialog's
                // download path can trigger it.
                clickViews.add(gdtViewHolder.layoutAction);
            }

            // 将广告与视图绑定
            data.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickViews, creativeViews);
        } catch (Exception e) {
            // Logged under the "uad" tag and then ignored, so a broken layout does not stop the ad
            // from being returned.
            Log.d("uad", "gdtAdViewHolder.exception="+e.getMessage());
        }

        // Only data with pattern type 2 gets a media view and video callbacks; other data is shown
        // without them.
        if (data.getAdPatternType() == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);// 设置视频自动播放策略
            builder.setAutoPlayMuted(false);// 设置视频自动播放时是否静音
            builder.setDetailPageMuted(true); // 设置视频详情页面是否静音
            builder.setNeedProgressBar(false);// 是否需要控制条

            data.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int i) {
                    // Forwards the load event. The int argument from the SDK is not passed on.
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    // Records the start time for the pause report, then forwards the start event.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }

                    // The countdown runs only in scene 1 and only with a positive duration. Any
                    // timer already stored in the shared field is cancelled first, so two timers
                    // never update labels at once.
                    if (scene == 1) {
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer= null;
                            }

                            // Seeds the budget from the full video duration on every start, so a
                            // restart begins from the top again.
                            remainingMillis = (long) adInfo.videoDuration;
                            BLogger.d("UAD_LOG",  "onVideoStart");
                            // Ticks once a second. Each tick shows whole seconds left; for
                            // example, 14600 ms left shows "14s". A negative value is shown as
                            // "0s".
                            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        // Lowers the budget by one interval per tick. A later
                                        // resume restarts from this value rather than from the
                                        // SDK's own remaining time.
                                        remainingMillis = remainingMillis - 1000;
                                        if (millisUntilFinished < 0){
                                            gdtViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            gdtViewHolder.ad_video_time.setText((millisUntilFinished/1000) + "s");
                                        }
                                    } catch (Exception e) {

                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {

                                }
                            };
                            countDownTimer.start();
                        }
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the time since the last start, then zeroes the start so the next
                    // start stamps a fresh time.
                    long playDuration = System.currentTimeMillis() - playStartTime;
                    AdEventReporter.reportVideoPause(adInfo, playDuration);
                    playStartTime = 0L;

                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }

                    BLogger.d("UAD_LOG",  "onVideoPause");
                    // Cancels the timer but leaves remainingMillis as it is, so onVideoResume can
                    // continue the countdown from there.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }

                    BLogger.d("UAD_LOG",  "onVideoResume");
                    // Builds a new timer from the remaining budget. Android's CountDownTimer
                    // cannot be resumed once cancelled. A budget of 0 or less leaves no timer
                    // running.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer= null;
                    }

                    if (remainingMillis > 0) {
                        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis = remainingMillis - 1000;
                                    if (millisUntilFinished < 0){
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished/1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    // Reports completion and sets the label to "0s", because the timer may stop
                    // with a second still showing.
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }

                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoError(AdError error) {
                    // Forwards the error code, then reports it together with the SDK message under
                    // code 60009 for source "gdt".
                    if (videoListener != null) {
                        videoListener.onVideoError(error.getErrorCode(),error.getErrorCode());
                    }

                    AdEventReporter.reportError(adInfo.baseInfo, "gdt", 60009, error.getErrorCode() + ":" + error.getErrorMsg());
                }

                @Override
                public void onVideoClicked() {

                }

                @Override
                public void onVideoStop() {

                }
            });
        }

        // Exposure, click, error and status events come from this listener for every "gdt" pattern
        // type, not only for video.
        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }

                AdEventReporter.reportShow(adInfo);
                AdEventReporter.reportExpose(adInfo);

                // Starts the preload for the next ad of the same slot as soon as this one has been
                // exposed.
                AdCacheStore.getInstance().preloadDrawAdWf(adSlot);

                RelativeLayout adInfoContainer;
                if (gdtViewHolder != null) {
                    adInfoContainer = gdtViewHolder.adInfoContainer;
                }else {
                    adInfoContainer = null;
                }

                if (adInfoContainer != null) {
                    try {
                        // In scene 3, SlideInRunnable runs 3000 ms after exposure and waits a
                        // further 500 ms, so the info bar appears about 3500 ms after the ad is
                        // shown.
                        if (scene == 3) {
                            Runnable runnable = new SlideInRunnable(AdCache.this, adInfoContainer);
                            adInfoContainer.postDelayed(runnable, 3000);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onADClicked() {
                // Forwards the click with a null view and type 0, then reports it.
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }

                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError error) {
                // A "gdt" ad error reaches the caller as onRenderFail, with the SDK message and
                // code.
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                try {
                    // For app ads, the SDK status picks the label for both the bar and the detail
                    // card. Status 4 shows the current progress percentage, and unlisted values
                    // fall back to the landing label. Any failure, such as a missing view, is
                    // swallowed.
                    if (data.isAppAd()) {
                        switch (data.getAppStatus()) {
                            case 0:
                            case 32:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 1:
                                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            case 4:
                                gdtViewHolder.ad_action.setText("下载" + data.getProgress() + "%");
                                gdtViewHolder.tv_video_ad_action.setText("下载" + data.getProgress() + "%");
                                break;
                            case 8:
                                gdtViewHolder.ad_action.setText("安装");
                                gdtViewHolder.tv_video_ad_action.setText("安装");
                                break;
                            case 16:
                                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                            default:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                        }
                    } else {
                        // Non-app ads only reset the bar label; the detail card's action text is
                        // left as it is.
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    }
                } catch ( Exception e) {

                }
            }
        });

        // Returned even when the setup inside the try block failed part way.
        return view;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        // Replaces the info used by the getters and reporters; it does not rebuild a view that
        // already exists.
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener customItemClickListener) {
        // The cancel, download and title-click events from the download dialog are forwarded to
        // this listener.
        this.customItemClickListener = customItemClickListener;
    }

    /**
     * 设置交互回调函数
     */
    @Override
    public void setInteractionListener(UnionDrawVideoAd.InteractionListener listener) {
        // Only the first non-null listener takes effect and builds the view. Later calls return at
        // once until release() clears the field.
        if (interactionListener != null) {
            return;
        }

        this.interactionListener = listener;
        if ("adx".equalsIgnoreCase(adSource) && adxDrawVideoAd != null) {
            // From the "adx" SDK, only render success is forwarded to the caller; its show, click
            // and fail callbacks are left empty.
            adxDrawVideoAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {

                @Override
                public void onAdClicked(View view, int resType) {

                }

                @Override
                public void onAdShow(View view, int resType) {

                }

                @Override
                public void onRenderFail(View view, String reason, int resType) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }
            });
            // render() here starts the "adx" SDK rendering, and success comes back through the
            // listener set just above.
            adxDrawVideoAd.render();
            return;
        }

        // The local copy shadows the field for the rest of this branch.
        if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            TTDrawFeedAd ttDrawFeedAd = this.ttDrawFeedAd;
            // Values other than 1, 2 and 3 build the layout with the sliding detail card.
            if (scene != 1 && scene != 2 && scene != 3) {
                Context context = AdUnionTool.getAdTool().getContext();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                View adLayout = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                this.viewHolder = new DrawVideoAdViewHolder(adLayout);

                viewHolder.video_layout.setVisibility(View.VISIBLE);
                // The SDK supplies the video view, which is placed inside video_layout further
                // down.
                View adView = ttDrawFeedAd.getAdView();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                // Loads the SDK icon URL into both the head and app icons with Glide. When no URL
                // is given, both use the ad logo bitmap instead.
                if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
                    Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
                } else {
                    viewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    viewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                }
                if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
                }

                viewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                viewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                viewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                viewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());

                // 在描述后追加广告标识图标
                Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                // Sizes the ad logo to 28 × 16 dp through dpToPx, so the image span takes up a
                // fixed space at any screen density.
                drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                ImageSpan imageSpan = new ImageSpan(drawable);
                // The span covers indices 1 to 3, replacing "ad" with the logo, while the leading
                // space keeps it apart from the description text.
                SpannableString spannableString = new SpannableString(" ad");
                spannableString.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.tv_desc.append(spannableString);

                // Clears video_layout before adding the SDK view, so the container only ever holds
                // the current ad view.
                viewHolder.video_layout.removeAllViews();
                viewHolder.video_layout.addView(adView);

                // Scales the SDK duration by 1000 for the progress bar's maximum; for example,
                // 15.2 gives 15200.
                int maxProgress = (int) (ttDrawFeedAd.getVideoDuration() * 1000);
                viewHolder.pb_ad.setMax(maxProgress);

                // The close button slides the card back to -1000 px over 300 ms, and then brings
                // the detail row back.
                viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // view.animate() returns the same animator each time, so
                                        // this listener also sees the card's later slide-in, which
                                        // ends at 0. The -1000 check lets only a completed
                                        // slide-out move the detail row.
                                        if (viewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                            viewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                }).start();
                    }
                });

                viewHolder.tv_video_ad_action.setSelected(true);
                // When the SDK button text equals the view_detail string, " >" is added to both
                // action labels.
                if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                    viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                } else {
                    viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                }

                // The container and both action buttons are click views, and the creative list is
                // left empty.
                List<View> clickViews = new ArrayList<View>();
                clickViews.add(viewHolder.layout_container_ad);
                List<View> creativeViews = new ArrayList<View>();
                clickViews.add(viewHolder.btn_video_ad_action);
                clickViews.add(viewHolder.tv_video_ad_action);

                ttDrawFeedAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        // Clicks are reported and forwarded from onAdCreativeClick only; the
                        // onAdClicked callback above does nothing.
                        AdEventReporter.reportClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        // On show, the caller is told first, then show and expose are reported,
                        // then the next ad for the slot is preloaded.
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }

                        AdEventReporter.reportShow(adInfo);
                        AdEventReporter.reportExpose(adInfo);

                        AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                    }
                });

                ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                        playStartTime = System.currentTimeMillis();

                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                        // Same pause report as the other sources: time since the last start, after
                        // which the start time is zeroed.
                        long playDuration = System.currentTimeMillis() - playStartTime;
                        AdEventReporter.reportVideoPause(adInfo, playDuration);
                        playStartTime = 0L;

                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extraCode);
                        }

                        // Reports the error code and extra code, joined by ":", under code 60009
                        // for source "tt".
                        AdEventReporter.reportError(adInfo.baseInfo, "tt", 60009, errorCode + ":" + extraCode);
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                        AdEventReporter.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoLoad(TTFeedAd ttFeedAd) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                });

                // Only interaction type 4, the case the labels treat as a download, gets a
                // download listener.
                if (ttDrawFeedAd.getInteractionType() == 4) {
                    // 设置下载监听器
                    ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        // The flags belong to this listener instance. Progress callbacks arrive
                        // many times, so start and finish are each reported only once.
                        private boolean downloadStarted = false;
                        private boolean downloadFinished = false;

                        @Override
                        public void onIdle() {
                        }


                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!downloadStarted) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                AdEventReporter.reportDownloadStart(adInfo);
                                downloadStarted = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }


                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                        }


                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            // The first finish callback reports the download and, when adInfo
                            // exists, passes adInfo.apkUrl to TtAdHandler.prepareInstall.
                            if (!downloadFinished) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                AdEventReporter.reportDownloadFinish(adInfo);
                                if (adInfo != null) {
                                    String apkUrl = adInfo.apkUrl;
                                    Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + apkUrl);
                                    TtAdHandler.prepareInstall(apkUrl, adInfo);
                                }
                                downloadFinished = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }

                // From here on, getDrawView returns this layout.
                drawView = adLayout;
            } else if (null == ttDrawFeedAd) {
                this.drawView = null;
            } else {
                // The layout for scenes 1, 2 and 3: an info bar with title and action, an optional
                // countdown, and an optional delayed slide-in.
                Context context = AdUnionTool.getAdTool().getContext();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                View adLayout = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                this.ttViewHolder = new TTDrawVideoAdViewHolder(adLayout);

                // Scene 3 hides the info bar until exposure; the other scenes show it at once.
                if (scene == 3) {
                    ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                }else {
                    ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                }

                ViewGroup videoLayout = this.ttViewHolder.video_layout;
                videoLayout.setVisibility(View.VISIBLE);
                View adView = ttDrawFeedAd.getAdView();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                }

                this.ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                // Interaction type 4 gets the download label and every other type gets the landing
                // label, matching the title-click handling below.
                this.ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                // Scene 1 shows the reward text and, when the duration is positive, the seconds
                // label. The other scenes show the title and hide the label.
                if (scene == 1) {
                    if (adInfo != null && adInfo.videoDuration > 0){
                        ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    }
                    ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                } else {
                    ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                }

                // 将视图添加到可点击区域中
                List<View> clickViews = new ArrayList<View>();
                // The container is always a click view; the title row is added only for
                // non-download types.
                clickViews.add(ttViewHolder.layout_container_ad);

                List<View> creativeViews = new ArrayList<View>();
                if (ttDrawFeedAd.getInteractionType() != 4) {
                    clickViews.add(ttViewHolder.layoutTitle);
                } else {
                    ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BLogger.d("UAD_LOG",  "gdtAdViewHolder.layoutTitle click");
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    // 确认下载弹窗[取消]
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    // The SDK starts the download through the registered
                                    // layoutAction once the user confirms in the dialog.
                                    ttViewHolder.layoutAction.performClick();

                                    // 确认下载弹窗[下载]
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            if (customItemClickListener != null) {
                                // The interaction type is passed to onTitleClick before the dialog
                                // is shown.
                                customItemClickListener.onTitleClick(ttDrawFeedAd.getInteractionType());
                            }

                            // The dialog is shown only while the current activity exists and is
                            // neither destroyed nor finishing.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance()
                                    .getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity()
                                    .isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                // layoutAction is always registered, so the dialog's performClick reaches the SDK.
                clickViews.add(ttViewHolder.layoutAction);

                // Registers the same show and click reporting as the other layout, plus the scene
                // 3 slide-in.
                ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        AdEventReporter.reportClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }

                        AdEventReporter.reportShow(adInfo);
                        AdEventReporter.reportExpose(adInfo);

                        AdCacheStore.getInstance().preloadDrawAdWf(adSlot);

                        RelativeLayout adInfoContainer;
                        if (ttViewHolder != null) {
                            adInfoContainer = ttViewHolder.adInfoContainer;
                        }else {
                            adInfoContainer = null;
                        }

                        if (adInfoContainer != null) {
                            try {
                                // In scene 3 the bar appears about 3500 ms after the show: 3000 ms
                                // here plus the 500 ms delay in SlideInRunnable.
                                if (scene == 3) {
                                    Runnable runnable = new SlideInRunnable(AdCache.this, adInfoContainer);
                                    adInfoContainer.postDelayed(runnable, 3000);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                });

                // Same as the other layout, but a start in scene 1 also begins the shared
                // countdown.
                ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                        playStartTime = System.currentTimeMillis();

                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }

                        // Any stored timer is cancelled and the budget is reseeded from
                        // adInfo.videoDuration before a new timer starts.
                        if (scene == 1) {
                            if (adInfo != null && adInfo.videoDuration > 0) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer= null;
                                }
                                remainingMillis = (long) adInfo.videoDuration;
                                countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingMillis = remainingMillis - 1000;
                                            if (millisUntilFinished < 0){
                                                ttViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttViewHolder.ad_video_time.setText((millisUntilFinished/1000) + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                countDownTimer.start();
                            }
                        }

                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                        long playDuration = System.currentTimeMillis() - playStartTime;
                        AdEventReporter.reportVideoPause(adInfo, playDuration);
                        playStartTime = 0L;

                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }

                        // Pausing stops the countdown, and remainingMillis keeps the seconds left.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                        // Only forwards the event to videoListener.
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extraCode);
                        }

                        AdEventReporter.reportError(adInfo.baseInfo, "tt", 60009, errorCode + ":" + extraCode);
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                        AdEventReporter.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoLoad(TTFeedAd ttFeedAd) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                });

                // The same download-once reporting as the other layout, for interaction type 4.
                if (ttDrawFeedAd.getInteractionType() == 4) {
                    // 设置下载监听器
                    ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        private boolean downloadStarted = false;
                        private boolean downloadFinished = false;

                        @Override
                        public void onIdle() {
                        }


                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!downloadStarted) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                AdEventReporter.reportDownloadStart(adInfo);
                                downloadStarted = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }


                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                        }


                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!downloadFinished) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                AdEventReporter.reportDownloadFinish(adInfo);
                                if (adInfo != null) {
                                    String apkUrl = adInfo.apkUrl;
                                    Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + apkUrl);
                                    TtAdHandler.prepareInstall(apkUrl, adInfo);
                                }
                                downloadFinished = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }

                // The SDK video view is added last, after the listeners have been registered.
                videoLayout.removeAllViews();
                videoLayout.addView(adView);

                drawView = adLayout;
            }
            // For the "tt" feed ad, success is reported at once, with a width and height of 0,
            // because the layout was built here.
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }

        // The "gdt" view is built at once and success is reported with a size of 0 × 0. When
        // gdtAdData is null, the method falls through to the remaining checks.
        if ("gdt".equalsIgnoreCase(adSource)) {
            if (gdtAdData != null) {
                drawView = createGdtAdView(gdtAdData);
                interactionListener.onRenderSuccess(drawView, 0, 0);
                return;
            }
        }

        if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {
            ttExpressAd.setCanInterruptVideoPlay(true);
            // For the template ad the SDK builds the view, so show, click and render results are
            // forwarded here instead of being reported at once.
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }

                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }

                    AdEventReporter.reportShow(adInfo);
                    AdEventReporter.reportExpose(adInfo);

                    // As with the other sources, exposure starts the preload for the slot.
                    AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String message, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, message, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Render success for the template ad arrives later from the SDK, with the
                    // measured size.
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            // Video events are forwarded and reported the same way as for the feed ad;
            // onClickRetry is ignored.
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();

                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    long playDuration = System.currentTimeMillis() - playStartTime;
                    AdEventReporter.reportVideoPause(adInfo, playDuration);
                    playStartTime = 0L;

                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }

                    AdEventReporter.reportError(adInfo.baseInfo, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdComplete() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }

                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

            });

            // Interaction type 4 gets the download-once reporting listener, as in the feed
            // branches.
            if (ttExpressAd.getInteractionType() == 4) {
                // 设置下载监听器
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean downloadStarted = false;
                    private boolean downloadFinished = false;

                    @Override
                    public void onIdle() {
                    }


                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStarted) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                            AdEventReporter.reportDownloadStart(adInfo);
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }


                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                    }


                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinished) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                            AdEventReporter.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                String apkUrl = adInfo.apkUrl;
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + apkUrl);
                                TtAdHandler.prepareInstall(apkUrl, adInfo);
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }

            // Starts the SDK rendering, which answers through onRenderSuccess or onRenderFail.
            ttExpressAd.render();
            return;
        }

        if ("ks".equalsIgnoreCase(adSource) && ksDrawAd != null) {
            // listener and interactionListener are the same object here. Success is reported
            // before the SDK listener is attached.
            if (listener != null) {
                float height;
                // Width comes from the screen width in dp and height from the UIUtils height, both
                // measured against the current activity.
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());

                // Passes the SDK view for the current activity; getDrawView asks for it again on
                // each call.
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }

            // Click, show, play and end events from "ks" are forwarded and reported like those of
            // the other sources.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }

                    AdEventReporter.reportClick(adInfo);
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }

                    AdEventReporter.reportShow(adInfo);
                    AdEventReporter.reportExpose(adInfo);

                    AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onVideoPlayStart() {
                    // Stamps the start time, forwards the start, and in scene 1 starts the shared
                    // countdown.
                    playStartTime = System.currentTimeMillis();

                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }

                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    if (scene == 1) {
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer= null;
                            }

                            // Reseeds the budget on each play start, so a restart counts down from
                            // the full duration again.
                            remainingMillis = (long) adInfo.videoDuration;
                            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingMillis = remainingMillis - 1000;
                                        if (millisUntilFinished < 0){
                                            ksViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ksViewHolder.ad_video_time.setText((millisUntilFinished/1000) + "s");
                                        }
                                    } catch (Exception e) {

                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {

                                }
                            };
                            countDownTimer.start();
                        }
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // The SDK callback has no code, so 403 is sent as both values and reported
                        // under 60009 for source "ks".
                        videoListener.onVideoError(403, 403);
                    }

                    AdEventReporter.reportError(adInfo.baseInfo, "ks", 60009, "403:403");
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    // Reports the time since the last start, zeroes the start time, and cancels
                    // the countdown while keeping remainingMillis.
                    long playDuration = System.currentTimeMillis() - playStartTime;
                    AdEventReporter.reportVideoPause(adInfo, playDuration);
                    playStartTime = 0L;

                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }

                    // In scene 1, with a budget left, the timer is rebuilt from remainingMillis,
                    // because a cancelled CountDownTimer cannot be resumed.
                    if (scene == 1) {
                        if (adInfo != null && remainingMillis > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer= null;
                            }

                            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingMillis = remainingMillis - 1000;
                                        if (millisUntilFinished < 0){
                                            ksViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ksViewHolder.ad_video_time.setText((millisUntilFinished/1000) + "s");
                                        }
                                    } catch (Exception e) {

                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {

                                }
                            };
                            countDownTimer.start();
                        }
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    // Reports completion first, then forwards the event to videoListener.
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }


            });
        }
    }

    @Override
    public void setVideoListener(VideoListener videoListener) {
        // Can be set at any time; events that arrive before it is set are reported but not
        // forwarded.
        this.videoListener = videoListener;
    }

    @Override
    public String source() {
        // Returns adInfo.source, or null without adInfo, which is separate from getSource(), which
        // returns the adSource string set by the constructor.
        if (adInfo != null) {
            return adInfo.source;
        }

        return null;
    }

}
