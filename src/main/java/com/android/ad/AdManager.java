/*
 * Wraps an ad SDK behind a lazily created singleton and loads feed, banner, rewarded or
 * full-screen video, splash and interstitial ads, passing SDK events on to small listener
 * interfaces declared at the end of the class. init() must run first: it copies slot ids from
 * AppConfigManager into static fields and starts the SDK, whose config callback may then overwrite
 * the two answer slot ids. Feed and banner results are kept in instance fields, so a later call
 * can hand back an ad loaded earlier. Most paths also send tracking events through
 * MultiProcessBoxTracker, and the video path turns MusicNotification click handling off while an
 * ad runs and back on when it ends.
 */
package com.android.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.BaseApplication;
import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.DimenUtil;
import com.android.utils.EventParamsFactory;
import com.android.utils.MSGUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.MusicNotification;
import com.android.utils.ThreadPriorityFactory;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.LogUtil;
import com.g.is.AConfig;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.stat.boxtracker.storage.TrackerStorage;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionConfigBackListener;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告管理<br>
 * 内部定义广告id，并实现开屏、图文、banner、激励视频和插屏广告的加载与展示
 */
public class AdManager {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    private static final String TAG = "unity_AdManager";
    /**
     * Last feed ad whose view was non-null. Both showNativeAd overloads pass it to their callback,
     * so a load whose first item has no view reports this older ad, or null if none has loaded
     * yet.
     */
    private UnionFeedAd unionFeedAd;
    /**
     * Last banner whose view was non-null. showBannerViewAd passes it even when the current load
     * returned nothing.
     */
    private UnionBannerAd unionBannerAd;

    /**
     * Feed ad size in dp, computed by preLoadAd. It stays 0 until preLoadAd runs past its isAdInit
     * check, and showNativeAd(callBack) reads it as it stands.
     */
    private int mSelfTotalWidth;
    private int mSelfTotalHeight;

    /**
     * Public and mutable. No method in this class reads it.
     */
    public static int SLOT_ID_INSERT_VIDEO = 10006100;


    /**
     * Set to true only by the SDK config onSuccess callback. onFailed leaves it false, so it marks
     * a config fetch that succeeded, not just an init call.
     */
    public static boolean isInitEnd = false;

    /**
     * Creates the shared instance on the first call. Every later call returns that same object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 初始化广告位id与广告SDK
     */
    public void init() {
        // Replaces the default slot ids declared at the bottom of the class. They are static, so
        // the static getters report these values from now on.
        SLOT_ID_BANNER = AppConfigManager.getInstance().getBannerSlotId();
        SLOT_ID_ANSWER = AppConfigManager.getInstance().getAnswerSlotId();
        SLOT_ID_ANSWER_VIDEO = AppConfigManager.getInstance().getForceAnswerSlotId();
        adIdImg = AppConfigManager.getInstance().getImgSlotId();
        adIdVideo = AppConfigManager.getInstance().getRewardSlotId();
        adIdSplash = AppConfigManager.getInstance().getSplashSlotId();
        adIdFullScreen = AppConfigManager.getInstance().getFullScreenSlotId();
        adIdInsert = AppConfigManager.getInstance().getInsertSlotId();
        adIdHotSplash = AppConfigManager.getInstance().getHotSplashSlotId();

        // Drops any feed ads cached by earlier showNativeAd(callBack) calls, so a re-init starts
        // with an empty cache.
        cacheAdFeed.clear();
        // Set before the SDK reports back, so it means init was requested, not that the SDK config
        // loaded.
        UnityInteractHelper.isInit = true;
        // The builder takes one app key per network name, plus the oaid, channel, device id and
        // base URL. The listener passed as the second argument receives the slot-id config result.
        AdUnionTool.initialize(new AdUnionTool.Builder()
                        .setDebug(false)
                        .setContext(BaseApplication.getContext())
                        .setAppKey("tt", AppConfigManager.getInstance().getTTKEY())
                        .setAppKey("gdt", AppConfigManager.getInstance().getGDT())
                        .setAppKey("ks", AppConfigManager.getInstance().getKSKEY())
                        .setAppKey("ssp", AppConfigManager.getInstance().getSSPSKEY())
                        .setOaid(GlobalConfig.getInstance().getOaid())
                        .setChannel(GlobalConfig.getInstance().getChannel())
                        .setDeviceId(AConfig.getDeviceID())
                        .setBaseUrl(AppConfigManager.getInstance().getBaseUrl())
                        .setUnionCustomController(new UnionCustomController() {
                            // The SDK asks for these ids through the controller, which reads them
                            // from AConfig on each call.
                            public @Override String getDevAndroidId() {
                                return AConfig.getANDROIDID();
                            }

                            public @Override String getDevMacAddress() {
                                return AConfig.getMAC();
                            }
                        })
                        .build(), new UnionConfigBackListener() {
                    @Override
                    public void onSuccess(long sid_n, long sid_f) {
                        isInitEnd = true;
                        // A zero from the SDK means no value, so the current id is kept. Example:
                        // sid_n 0 with SLOT_ID_ANSWER 662100 keeps 662100, while sid_f 700001 sets
                        // SLOT_ID_ANSWER_VIDEO to 700001.
                        sid_n = sid_n == 0 ? SLOT_ID_ANSWER : sid_n;
                        sid_f = sid_f == 0 ? SLOT_ID_ANSWER_VIDEO : sid_f;
                        // The long is narrowed to int here, so a value outside the int range would
                        // wrap.
                        SLOT_ID_ANSWER = (int) sid_n;
                        SLOT_ID_ANSWER_VIDEO = (int) sid_f;
                        LogUtil.e(TAG, "sid_n:" + sid_n + " sid_f:" + sid_f);
                        Map<String, String> params = new HashMap<>();
                        params.put("sid_n", String.valueOf(sid_n));
                        params.put("sid_f", String.valueOf(sid_f));
                        // The event records the ids actually applied, after the zero fallback.
                        MultiProcessBoxTracker.onEvent("u_get_slot_id_right", params);
                    }

                    @Override
                    public void onFailed() {
                        // Fallback path that reads the cached JSON stored under "liquid_ad_config"
                        // and takes data.as.sid_n and data.as.sid_f from it.
                        String adConfigJson = TrackerStorage.getInstance(BaseApplication.getContext()).getString("liquid_ad_config");
                        // A missing or unparseable string, or a missing "data" or "as" object,
                        // throws an exception. The empty catch swallows it, so the ids stay
                        // unchanged and no event is sent.
                        try {
                            JSONObject jObject = new JSONObject(adConfigJson);
                            JSONObject jData = jObject.optJSONObject("data");
                            JSONObject jAS = jData.optJSONObject("as");
                            // A missing key falls back to the current id, so only keys that are
                            // present change anything.
                            long sid_n = jAS.optLong("sid_n", SLOT_ID_ANSWER);
                            long sid_f = jAS.optLong("sid_f", SLOT_ID_ANSWER_VIDEO);
                            SLOT_ID_ANSWER = (int) sid_n;
                            SLOT_ID_ANSWER_VIDEO = (int) sid_f;
                            LogUtil.e(TAG, "sid_n:" + sid_n + " sid_f:" + sid_f);
                            Map<String, String> params = new HashMap<>();
                            params.put("sid_n", String.valueOf(sid_n));
                            params.put("sid_f", String.valueOf(sid_f));
                            // This event name differs from the success path's, which separates
                            // fallback ids from SDK ids in tracking.
                            MultiProcessBoxTracker.onEvent("u_get_slot_id_error", params);
                        } catch (Exception e) {

                        }
                    }
                });

    }

    /**
     * Preloads a waterfall of three feed ads, and skips entirely until
     * UnityPlayerActivity.isAdInit is set.
     */
    public void preLoadAd() {
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }

        // Width is the screen width in dp minus 25, and height is 0.37 of the screen height in dp.
        // Example: 1080x2340 px at density 3 gives 360x780 dp, so the width is 335 and the height
        // is (int) 288.6 = 288.
        mSelfTotalWidth = getScreenSizeDp(BaseApplication.getContext())[0] - 25;
        mSelfTotalHeight = getScreenSizeDp(BaseApplication.getContext())[1];
        mSelfTotalHeight = (int) (mSelfTotalHeight * DEFAULT_HEIGHT_SIZE_FACTOR);

        // The slot is kept in the adSlot field as well as being handed to the preload call.
        adSlot = new UnionAdSlot.Builder()
                .setSlotId(getAdIdImg())
                .setAdCount(3)
                .setExpressViewSize(mSelfTotalWidth, mSelfTotalHeight)
                .setTemplate(100)
                .build();
        AdUnionTool.getAdTool().getAdManager().preloadFeedWf(adSlot);
    }

    /**
     * Requests one feed ad with a fixed express size of 300 by 0. The result arrives only through
     * the callback, and this overload does not add it to cacheAdFeed.
     */
    public void showNativeAd(int width, int height, OnImgAdListener callBack) {

    LogUtil.e(TAG, "showNativeAd");

    UnionAdSlot adSlot = new UnionAdSlot.Builder()
            .setSlotId(getAdIdImg())
            .setAdCount(1)
            .setExpressViewSize(300, 0.0F)
            .setTemplate(100)
            .build();

        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(adSlot, new UnionFeedAd.UnionFeedAdListener() {
        @Override
        public void onError(int code, String msg) {
            if (null != callBack) callBack.onError();
        }

        @Override
        public void onLoad(List<UnionFeedAd> list) {
            // An empty or null list triggers neither callback method, so the caller hears nothing
            // in that case.
            if (list != null && list.size() > 0) {
                LogUtil.e(TAG, "图文广告异步加载成功：list.size() " + list.size());
                if (list.get(0).getView() != null) {
                    unionFeedAd = list.get(0);
                }
                if (null != callBack) {
                    callBack.onAdShow(unionFeedAd);
                }
            }
        }
    });
}



    /**
     * Starts an async load but returns at once. It returns the first cached ad that has a view, or
     * else the last unionFeedAd, so the ad returned comes from an earlier load. The new one
     * arrives later through callBack.
     */
    public UnionFeedAd showNativeAd(OnImgAdListener callBack) {


        // Uses the size stored by preLoadAd, which is 0 by 0 if preLoadAd has not run.
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(getAdIdImg())
                .setAdCount(1)
                .setExpressViewSize(mSelfTotalWidth, mSelfTotalHeight)
                .setTemplate(100)
                .build();

        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(adSlot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (null != callBack) callBack.onError();
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                if (list != null && list.size() > 0) {
                    LogUtil.e(TAG, "图文广告异步加载成功：list.size() " + list.size());
                    if (list.get(0).getView() != null) {
                        // The cache grows by one per load whose first item has a view, and only
                        // init() clears it.
                        cacheAdFeed.add(list.get(0));
                        unionFeedAd = list.get(0);
                    }
                    if (null != callBack) {
                        callBack.onAdShow(unionFeedAd);
                    }
                    Log.e("AdLiquid", "图文广告异步加载成功：cacheAdFeed.size() " + cacheAdFeed.size());
                }
            }
        });

        // Scans from the oldest entry, so the earliest cached ad whose view is still non-null
        // wins.
        if (cacheAdFeed.size() > 0) {
            for (int i = 0; i < cacheAdFeed.size(); i++) {
                LogUtil.e(TAG, "图文广告异步加载成功：cacheAdFeed.get(i).getView() " + cacheAdFeed.get(i).getView());
                if (cacheAdFeed.get(i).getView() != null) {
                    return cacheAdFeed.get(i);
                }
            }
        }
        return unionFeedAd;
    }

    /**
     * Preloads one banner of the given size. Like preLoadAd, it does nothing until isAdInit is
     * set.
     */
    public void preLoadBannerAd(int width, int height) {
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(getBannerId())
                .setAdCount(1)
                .setExpressViewSize(width, height)
                .setTemplate(100)
                .build();
        AdUnionTool.getAdTool().getAdManager().preloadBannerWf(adSlot);
    }


    /**
     * 展示banner广告
     */
    public void showBannerViewAd(int width, int height, OnBannerAdListener callBack) {
        // Fetches one banner of the given size and reports it through callBack.
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(getBannerId())
                .setAdCount(1)
                .setExpressViewSize(width, height)
                .setTemplate(100)
                .build();
        AdUnionTool.getAdTool().getAdManager().fetchBannerAd(adSlot, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(TAG, "BannerView：i " + code + " s " + msg);
                if (null != callBack) callBack.onError();
            }

            @Override
            public void onLoad(List<UnionBannerAd> list) {
                try {
                    LogUtil.e(TAG, "BannerView：onLoad list " + list + " list.size()  " + (list == null ? 0 : list.size()));
                    // An empty list still reaches onAdShow below, with whichever banner was stored
                    // before, possibly null.
                    if (list != null && list.size() > 0) {
                        if (list.get(0).getView() != null) {
                            unionBannerAd = list.get(0);
                        }
                    }
                    if (null != callBack) {
                        callBack.onAdShow(unionBannerAd);
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    public void preVideoAd() {
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(getAdIdVideo())
                .setAdCount(4)
                .build();
    }

    /**
     * 展示激励视频广告
     */
    public void showRewardVideoAd(OnRewardAdListener callBack, String payload, boolean isRequireTCoin, int type) {

        // A one-element array so the anonymous listeners can write to it. Both listener sets of
        // this call share it, and onClose reports its value.
        final boolean[] rewardVerified = {false};
        // Slot choice: isRequireTCoin picks SLOT_ID_ANSWER_VIDEO, otherwise SLOT_ID_ANSWER, and
        // type 2107 overrides both with adIdFullScreen. Example with the defaults: true and type 0
        // gives 662102. mSlotId is an instance field, so a second call before the first finishes
        // changes the slot id that the first call's events log.
        mSlotId = SLOT_ID_ANSWER;
        // Turns notification clicks off while the ad flow runs. Each close, load error or no-ad
        // path turns them back on.
        MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), false);
        if (isRequireTCoin) {
            mSlotId = SLOT_ID_ANSWER_VIDEO;
        } else {
            mSlotId = SLOT_ID_ANSWER;
        }

        if (type == FULLSCREEN_TYPE) {
            mSlotId = adIdFullScreen;
        }

        HashMap map = new HashMap<String, String>();
        map.put("slot_id", "" + mSlotId);
        map.put("is_force", "" + isRequireTCoin);
        map.put("payload", payload);

        // Sent before the load, so every request is counted whether or not an ad arrives.
        MultiProcessBoxTracker.onEvent("b_show_reward_ad", map);

        // Two listeners are passed to the load: one for a rewarded-video result and one for a
        // full-screen-video result. Each follows the same load, show and close flow.
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(mSlotId)
                .setIsForce(isRequireTCoin)
                .setSlotType(1)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(adSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(TAG, "错误吗：" + code + " | " + msg);
                HashMap map = new HashMap<String, String>();
                map.put("msg", msg);
                map.put("code", "" + code);
                map.put("slot_id", "" + mSlotId);
                MultiProcessBoxTracker.onEvent("b_reward_ad_error", map);
                // The callback-specific error event is sent only when a callback exists, while the
                // generic b_reward_ad_error above is sent in every case.
                if (null != callBack) {
                    HashMap map2 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                    map2.put("ad_status", "onError");
                    map2.put("ad_status_error_code", msg);
                    map2.put("slot_id", "" + mSlotId);
                    MultiProcessBoxTracker.onEvent("b_look_video_onaderror", map2);
                    callBack.onError();
                    LogUtil.e(TAG, "onVideoError ==onError ");
                }
                MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                // The load event carries the ad's source, or "no_ad" when the SDK delivers null.
                HashMap map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                if (ad != null) {
                    map1.put("source", ad.source());
                }else {
                    map1.put("source", "no_ad");
                }
                map1.put("slot_id", "" + mSlotId);
                MultiProcessBoxTracker.onEvent("b_look_video_onload", map1);
                if (ad != null) {
                    LogUtil.e(TAG, "激励视频广告请求成功");
                    if (null != callBack) {
                        // The caller receives the ad before it is shown, so it can keep a handle
                        // on it.
                        callBack.onLoad(ad);
                    }
                    // The interaction listener is attached before showRewardVideoAd is called, so
                    // show and close events reach it.
                    ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (null != callBack) {

                                // When a callback exists, two show events are sent, onadshow1 and
                                // then onadshow, followed by callBack.onAdShow.
                                HashMap map3 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map3.put("scence_ad_click", "app");
                                map3.put("source", ad.source());
                                map3.put("slot_id", "" + mSlotId);
                                MultiProcessBoxTracker.onEvent("b_look_video_onadshow1", map3);


                                if (null != callBack) {

                                    HashMap map2 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                    map2.put("scence_ad_click", "app");
                                    map2.put("source", ad.source());
                                    map2.put("slot_id", "" + mSlotId);
                                    MultiProcessBoxTracker.onEvent("b_look_video_onadshow", map2);
                                    callBack.onAdShow();
                                }
                            }
                            LogUtil.e(TAG, "onAdShow == ");
                        }

                        @Override
                        public void onAdClose() {

                            // The close event with the suffix 1 is sent even without a callback.
                            // The plain one is sent only with one.
                            HashMap map3 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                            map3.put("ad_status", "onAdClose");
                            map3.put("source", ad.source());
                            map3.put("slot_id", "" + mSlotId);
                            MultiProcessBoxTracker.onEvent("b_look_video_onadclose1", map3);
                            if (null != callBack) {
                                HashMap map2 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map2.put("ad_status", "onAdClose");
                                map2.put("source", ad.source());
                                map2.put("slot_id", "" + mSlotId);
                                MultiProcessBoxTracker.onEvent("b_look_video_onadclose", map2);
                                // rewardVerified[0] is whatever the last onRewardVerify reported. If
                                // verification never arrived, the caller gets false.
                                callBack.onClose(rewardVerified[0]);
                            }
                            // Notification clicks are disabled when the ad starts and re-enabled
                            // here on close, or on a load error or no ad.
                            MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
                            LogUtil.e(TAG, "onClose == ");
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtil.e(TAG, "onComplete == ");
                        }

                        @Override
                        public void onVideoError() {

                            // Reports onError to the caller but leaves notification clicks as they
                            // are, unlike the load-error paths.
                            HashMap map3 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                            map3.put("ad_status", "onVideoError");
                            map3.put("source", ad.source());
                            map3.put("slot_id", "" + mSlotId);
                            MultiProcessBoxTracker.onEvent("b_look_video_onadvideoerror1", map3);
                            if (null != callBack) {
                                HashMap map2 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map2.put("ad_status", "onVideoError");
                                map2.put("source", ad.source());
                                map2.put("slot_id", "" + mSlotId);
                                MultiProcessBoxTracker.onEvent("b_look_video_onadvideoerror", map2);
                                callBack.onError();
                            }
                            LogUtil.e(TAG, "onVideoError == ");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int i, String s) {
                            // Stores the flag for onClose, and calls onReward whether the flag is
                            // true or false.
                            rewardVerified[0] = rewardVerify;
                            if (null != callBack) {
                                callBack.onReward();
                            }
                            LogUtil.e(TAG, "onReward == b " + rewardVerify);

                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                    // Shows the ad on the current activity, then maybe starts the background
                    // report in reportInfo.
                    ad.showRewardVideoAd(ActivityManagerUtils.getInstance().getCurrentActivity());
                    reportInfo();
                } else {
                    if (null != callBack) {

                        HashMap<String, String> map = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                        map.put("ad_status", "noAd");
                        MultiProcessBoxTracker.onEvent("b_look_video_onaderror", map);
                        callBack.onError();
                    }
                    LogUtil.e(TAG, "onVideoError else ==onError ");
                    MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
                }
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The full-screen error events carry no slot_id, unlike the rewarded path's. This
                // path also prints to standard output.
                LogUtil.e(TAG, "错误吗：" + code + " | " + msg);
                HashMap map = new HashMap<String, String>();
                System.out.println("AdLiquid 错误吗：" + code + " | " + msg);
                map.put("msg", msg);
                map.put("code", "" + code);
                MultiProcessBoxTracker.onEvent("b_reward_ad_error", map);
                if (null != callBack) {
                    HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                    map1.put("ad_status", "onError");
                    map1.put("ad_status_error_code", msg);
                    MultiProcessBoxTracker.onEvent("b_look_video_onaderror", map1);
                    callBack.onError();
                }
                LogUtil.e(TAG, "onVideoError ==onError ");
                MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                // This load event is sent with no parameters and no source.
                MultiProcessBoxTracker.onEvent("b_look_video_onload", null);
                if (ad != null) {
                    LogUtil.e(TAG, "激励视频广告请求成功");
                    if (null != callBack) {
                        // Full-screen ads reach the caller through onFullScreenLoad, not onLoad.
                        callBack.onFullScreenLoad(ad);
                    }
                    ad.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (null != callBack) {
                                HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map1.put("scence_ad_click", "app");
                                MultiProcessBoxTracker.onEvent("b_look_video_onadshow", map1);
                                callBack.onAdShow();
                            }
                            LogUtil.e(TAG, "onAdShow == ");
                        }

                        @Override
                        public void onAdClose() {
                            if (null != callBack) {
                                HashMap<String, String> map1 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map1.put("ad_status", "onAdClose");
                                MultiProcessBoxTracker.onEvent("b_look_video_onadclose", map1);
                                callBack.onClose(rewardVerified[0]);
                            }
                            MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
                            LogUtil.e(TAG, "onClose == ");
                        }

                        @Override
                        public void onVideoComplete() {
                            if (null != callBack) {
                                callBack.onReward();
                            }
                            LogUtil.e(TAG, "onComplete == ");
                        }

                        @Override
                        public void onVideoError() {
                            if (null != callBack) {
                                HashMap<String, String> map = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                                map.put("ad_status", "onVideoError");
                                MultiProcessBoxTracker.onEvent("b_look_video_onadvideoerror", map);
                                callBack.onError();
                            }
                            LogUtil.e(TAG, "onVideoError == ");
                            System.out.println("AdLiquid onVideoError");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int i, String s) {
                            LogUtil.e(TAG, "onRewardVerify == ");
                            rewardVerified[0] = rewardVerify;
                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                    ad.showFullScreenVideoAd(ActivityManagerUtils.getInstance().getCurrentActivity());
                    reportInfo();
                } else {
                    if (null != callBack) {
                        HashMap<String, String> map = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                        map.put("ad_status", "noAd");
                        MultiProcessBoxTracker.onEvent("b_look_video_onaderror", map);
                        callBack.onError();
                    }
                    LogUtil.e(TAG, "onVideoError else ==onError ");
                    MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
                }
            }
        });

    }

    public static int getDrawFeedAdPosition(int slotId) {
        // Falls back to 3. Any exception from the SDK lookup keeps 3, and any result above 10 is
        // replaced by 3. Example: 5 stays 5, 12 becomes 3, and 0 or negative values pass through.
        int result = 3;
        try {
            result = AdTool.getAdTool().getAdxManager().getSlotPosition(slotId);
        } catch (Exception e) {

        }
        return result > 10 ? 3 : result;
    }

    public static int getAdIdImg() {
        return adIdImg;
    }

    /**
     * Changes the feed slot used by the next preLoadAd or showNativeAd call, and returns the new
     * id.
     */
    public static int setAdIdImg(int adId) {
        adIdImg = adId;
        return adIdImg;
    }

    public static int getAdIdSplash() {
        return adIdSplash;
    }

    /**
     * Slot id used by preloadSplashWf for hot-start splash ads.
     */
    public static int getHotAdIdSplash() {
        return adIdHotSplash;
    }

    //    banner广告id
    public static int getBannerId() {
        return SLOT_ID_BANNER;
    }

    /**
     * Sets the banner slot used by later preload and show calls, and returns it.
     */
    public static int setBannerId(int adId) {
        SLOT_ID_BANNER = adId;
        return SLOT_ID_BANNER;
    }

    /**
     * After init, this reflects any override from the SDK config callback or the stored fallback
     * JSON.
     */
    public static int getAnswerSlotId() {
        return SLOT_ID_ANSWER;
    }

    public static int getAdIdInsert() {
        return adIdInsert;
    }

    /**
     * Sets the interstitial slot that preloadWfUnionInteractionAd reads, and returns it.
     */
    public static int setAdIdInsert(int adId) {
        adIdInsert = adId;
        return adIdInsert;
    }

    /**
     * The slot used when a rewarded request requires TCoin. Like the answer slot, it can be
     * overridden during init.
     */
    public static int getAnswerVideoSlotId() {
        return SLOT_ID_ANSWER_VIDEO;
    }

    public static int getAdIdVideo() {
        return adIdVideo;
    }

    /**
     * The slot that showRewardVideoAd uses when type is FULLSCREEN_TYPE.
     */
    public static int getFullScreebSloteId() {
        return adIdFullScreen;
    }

    /**
     * Converts the default display's pixel size to dp by dividing by density and truncating.
     * Example: 1080x2340 px at density 2.75 gives 392x850 dp. Index 0 holds the width and index 1
     * the height.
     */
    public int[] getScreenSizeDp(Context context) {
        int[] ints = new int[2];
        // 获得窗口引用
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // 获得默认显示对象
        Display display = wm.getDefaultDisplay();
        // 获取屏幕的宽，高，密度，密度Dpi
        display.getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        float mScreenDensity = dm.density;
        ints[0] = (int) (mScreenWidth / mScreenDensity);
        ints[1] = (int) (mScreenHeight / mScreenDensity);
        // 返回dp的整型数字
        return ints;
    }


    /**
     * 预加载热启动开屏广告
     */
    public void preloadSplashWf() {
        // Preloads a hot-start splash ad on adIdHotSplash, using the timeout the SDK configures
        // for that slot.
        UnionAdSlot mAdSlot = new UnionAdSlot.Builder()
                .setSlotId(adIdHotSplash)
                .build();
        long timeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(adIdHotSplash);
        AdUnionTool.getAdTool().getAdManager().preloadSplashAdWf(mAdSlot, timeout);
    }

    public String smbKey() {
        return "";
    }

    /**
     * 加载开屏广告
     */
    public static void loadSplashAd(int slotId, int splashBottom, ViewGroup container, OnSplashAdListener callBack) {
        // The ad height is the screen height in dp minus the caller's bottom reserve. Example: 780
        // dp total with splashBottom 100 gives 680 dp. The width is the full screen width in dp.
        int totalHeightDp = DimenUtil.getTotalHeightDp(ActivityManagerUtils.getInstance().getCurrentActivity());
        int splashHeight = totalHeightDp - splashBottom;
        int width = (int) DimenUtil.getScreenWidthDp(ActivityManagerUtils.getInstance().getCurrentActivity());
        UnionAdSlot mAdSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setExpressViewSize(width, splashHeight)
                .build();
        long timeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(slotId);
        // Captured so that onAdShow can report the milliseconds from request to display as
        // show_cost_time.
        long start = System.currentTimeMillis();
        LogUtil.e(TAG, "加载开屏广告 loadSplashAd totalHeightDp=" + totalHeightDp + " bottom=" + splashBottom);
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(mAdSlot, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int cd, String msg) {
                LogUtil.e(TAG, cd + ":" + msg);
                if (null != callBack) callBack.onError();
            }

            @Override
            public void onTimeout() {
                LogUtil.e(TAG, "splash ad request timeout");
                if (null != callBack) callBack.onAdTimeOver();
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                // The listener is attached before render so the show, skip and countdown events
                // reach it.
                ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        LogUtil.e(TAG, "开屏广告展示");
                        System.out.println("AdLiquid loadSplashAd 开屏广告展示");
                        if (null != callBack) {
                            callBack.onAdShow();
                        }
                        System.out.println("AdLiquid 开屏广告展示" );
                        HashMap<String, String> map = new HashMap();
                        map.put("show_cost_time", System.currentTimeMillis() - start + "");
                        MultiProcessBoxTracker.onEvent("b_show_splash", map);
                    }

                    @Override
                    public void onAdClick(View view) {
                        LogUtil.e(TAG, "开屏广告点击");
                        System.out.println("AdLiquid 开屏广告点击");
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.e(TAG, "开屏广告跳过");
                        if (null != callBack) callBack.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtil.e(TAG, "开屏广告倒计时结束");
                        if (null != callBack) callBack.onAdTimeOver();
                    }
                });
                // Renders into the current activity's content view. A false result ends the flow
                // with onAdFinish and no onAdShow.
                boolean renderResult = ad.render(getRootView(ActivityManagerUtils.getInstance().getCurrentActivity()));
                if (!renderResult) {
                    if (null != callBack) callBack.onAdFinish();
                }
            }

            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onZoomOut() {

            }
        }, timeout);

    }

    /**
     * 展示插页广告
     */
    public void openInteractionAd(long slotId, OnInteractionAdListener mInteractionCallBack) {
        // Loads one interstitial at a fixed 300x450 express size with orientation 1. A null or
        // empty list returns with no callback, and onError and onRenderFail only log or do
        // nothing, so the caller is not told about failures.
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setExpressViewSize(300.0F, 450.0F)
                .setOrientation(1)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadInteractionExpressAdAsync(adSlot, new UnionInteractionAd.UnionInteractionAdListener() {

            @Override
            public void onLoad(List<UnionInteractionAd> list) {
                if (null == list || list.size() == 0) {
                    return;
                }
                UnionInteractionAd ad = list.get(0);
                if (ad != null) {
                    LogUtil.e(TAG, "激励视频广告请求成功,在合适的地方调用showRewardVideoAd方法");
                    ad.setInteractionListener(new UnionInteractionAd.InteractionListener() {
                        @Override
                        public void onAdShow(View view) {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad", null);
                            LogUtil.e(TAG, "onAdShow");
                            if (null != mInteractionCallBack) mInteractionCallBack.onAdShow();
                        }

                        @Override
                        public void onAdClick(View view) {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad_click", null);
                            LogUtil.e(TAG, "onAdClick");
                            if (null != mInteractionCallBack) mInteractionCallBack.onAdClick();
                        }

                        @Override
                        public void onAdClose() {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad_close", null);
                            LogUtil.e(TAG, "onAdClose");
                            if (null != mInteractionCallBack) mInteractionCallBack.onAdClose();
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            LogUtil.e(TAG, "onRenderFail");
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad_onrendersuccess", null);
                            LogUtil.e(TAG, "onRenderSuccess");
                        }
                    });
                    // Rendering leads to onRenderSuccess or onRenderFail. The caller's onAdShow
                    // fires only when the SDK reports onAdShow.
                    ad.render();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    /**
     * Returns the activity's android.R.id.content frame, which hosts the splash render.
     */
    private static ViewGroup getRootView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }


    /**
     * Preloads one interstitial for adIdInsert at 300x234, a different size from the 300x450 that
     * openInteractionAd requests.
     */
    public void preloadWfUnionInteractionAd() {
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(adIdInsert)
                .setExpressViewSize(300, 234)
                .setAdCount(1)
                .build();
        AdUnionTool.getAdTool().getAdManager().preloadInteractionAdWf(adSlot);
    }

    /**
     * Feed ad results. onAdShow may receive an ad from an earlier load, or null.
     */
    public interface OnImgAdListener {

        void onError();

        void onAdShow(UnionFeedAd unionFeedAd);

    }

    /**
     * Banner results. onAdShow may receive an older banner, or null, when the current load is
     * empty.
     */
    public interface OnBannerAdListener {

        void onError();

        void onAdShow(UnionBannerAd unionBannerAd);

    }

    /**
     * Video results. onLoad is for rewarded ads and onFullScreenLoad for full-screen ones.
     * onReward fires on verification in the first case and on completion in the second. onClose
     * carries the last verification flag, false if none arrived.
     */
    public interface OnRewardAdListener {

        void onError();

        void onLoad(UnionRewardVideoAd ad);

        void onFullScreenLoad(UnionFullScreenVideoAd ad);

        void onAdShow();

        void onReward();

        void onClose(boolean isRewardSuccess);

    }

    /**
     * Splash results. onAdTimeOver covers both a request timeout and the end of the countdown, and
     * onAdFinish is called only when render returns false.
     */
    public interface OnSplashAdListener {

        void onError();

        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();

        void onAdFinish();

    }

    /**
     * Interstitial events. No error method exists, so failures never reach this listener.
     */
    public interface OnInteractionAdListener {
        void onAdShow();

        void onAdClose();

        void onAdClick();
    }

    /**
     * Slot chosen by the latest showRewardVideoAd call and read by that call's tracking events.
     */
    public int mSlotId;
    /**
     * Feed ads collected by showNativeAd(callBack), oldest first. It is emptied only by init().
     */
    private List<UnionFeedAd> cacheAdFeed = new ArrayList<>();

    /**
     * Holder for the singleton instance that getInstance creates.
     */
    private static AdManager instance;

    //    图文广告
    private static int adIdImg = 804000;
    //    激励视频广告id
    private static int adIdVideo = 812100;
    //    开屏广告id
    private static int adIdSplash = 663100;

    /**
     * Default full-screen slot. It starts equal to the SLOT_ID_ANSWER_VIDEO default, and init
     * replaces both.
     */
    private static int adIdFullScreen = 662102;
    //    插屏广告id
    private static int adIdInsert = 826100;
    private static int adIdHotSplash = 823101;

    /**
     * Default banner slot until init or setBannerId changes it.
     */
    private static int SLOT_ID_BANNER = 828100;

    /**
     * Default answer slots. init replaces them from AppConfigManager, and the SDK config callback
     * may replace them again.
     */
    private static int SLOT_ID_ANSWER = 662100;
    private static int SLOT_ID_ANSWER_VIDEO = 662102;


    /**
     * The type value that makes showRewardVideoAd switch to the full-screen slot.
     */
    private static int FULLSCREEN_TYPE = 2107;

    /**
     * Fraction of the screen height in dp that preLoadAd uses as the feed ad height.
     */
    private static float DEFAULT_HEIGHT_SIZE_FACTOR = 0.37F;

    /**
     * Last slot that preLoadAd built. It is overwritten on each preload.
     */
    private UnionAdSlot adSlot;

    /**
     * Math.random()*10 truncated gives 0 to 9, so values 0, 1 and 2 pass, about 3 calls in 10. The
     * report runs on a new thread and is skipped if no current activity exists when the thread
     * runs.
     */
    private void reportInfo() {
        int random = (int) (Math.random() * 10);
        if (random <= 2) {
            ThreadPriorityFactory.newThread("report", new Runnable() {
                @Override
                public void run() {

                    Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
                    if (activity != null) {
                        MSGUtils.startMSGReport(activity);
                    }
                }
            }).start();
        }
    }


}
