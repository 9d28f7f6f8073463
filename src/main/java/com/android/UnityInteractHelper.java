/*
 * Static bridge between the Unity C# layer and Android: C# calls these methods, and Java sends
 * results back asynchronously through JavaCallCSharp, which delivers messages to the Unity object
 * "ZYUnityManager". Work that touches views, activities or the ad manager is moved onto the main
 * thread through the activity stored by setContext, so setContext must run before any method that
 * calls mContext.runOnUiThread. Many ad, device-check and reporting paths read
 * UnityPlayerActivity's static isAdInit, isInit and isSMInit flags, and they skip their work or
 * return a default until those flags are set. Shared static state includes the user and support
 * strings, the two image-ad cycle counters, the main-thread handler and a lazily created vibrator.
 */
package com.android;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;
import cn.tongdun.android.shell.FMAgent;

import com.BaseApplication;
import com.android.ad.AdManager;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.ConfigHelper;
import com.android.utils.Constants;
import com.android.utils.DimenUtil;
import com.android.utils.LogOut;
import com.android.utils.MQUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.MusicNotification;
import com.android.utils.MusicPlayer;
import com.android.utils.PlatformUtils;
import com.android.utils.ReportUtils;
import com.android.utils.TTSafeSDKUtils;
import com.android.utils.WxUtils;
import com.android.utils.YSDKUtils;
import com.android.utils.dialog.DialogHelper;
import com.android.utils.html.CustomerTagHandler_1;
import com.android.utils.html.HtmlParser;
import com.android.utils.view.TextViewToast;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.ContextUtils;
import com.appbox.baseutils.ChannelUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.LogUtil;
import com.appbox.baseutils.NetworkHelper;
import com.appbox.baseutils.SpUtils;
import com.appbox.retrofithttp.CookieUtils;
import com.appbox.retrofithttp.utils.EncryptConstants;
import com.g.is.AConfig;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.adx.sdk.utils.ServiceMonitor;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.R;
import com.unity3d.player.SplashActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityInteractHelper {
    /**
     * Activity used for every runOnUiThread hop, splash intent and dialog below; it stays null
     * until setContext is called, and only showToast checks for that before posting.
     */
    private static UnityPlayerActivity mContext;

    public static void setContext(UnityPlayerActivity activity){
        mContext = activity;
    }

    /**
     * Status value stored as given; within this class only the isShowGdtDialog(int) setter writes
     * it.
     */
    public static int isShowGdtDialog = 0;
    public static boolean isInit = false;
    /**
     * Filled from the "user_id" field when setUserInfo parses mUserInfo successfully.
     */
    public static String mUserId = "";
    public static String mUserInfo = "";
    /**
     * Holds the last kefuInfo passed to openWebViewDialog; it is written before the dialog is
     * posted.
     */
    public static String mKefuInfo = "";

    public static final String TAG = "unity_log";
    /**
     * Bound to the main looper, so showRewardVideoAd can queue its ad call on the UI thread from
     * any caller thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Obtained lazily by setVibrator; until then cancelVibrator does nothing.
     */
    public static Vibrator mVibrator;

    /**
     * Builds a JSON snapshot of device identifiers, location, channel, time and network fields for
     * the C# side. An exception partway through is swallowed, so the returned string holds only
     * the keys put before the failure, down to "{}".
     */
    public static String getClientInfo() {
        JSONObject clientInfoMap = new JSONObject();
        try {
            // A fresh random UUID per call, so two requests built from this snapshot carry
            // different nonce_str values.
            String nonce_str = UUID.randomUUID().toString();
            // Expiry in epoch seconds, five minutes ahead of now. Evaluation goes left to right,
            // so 300 is added numerically before the empty string turns the sum into text; for
            // example, now = 1000 s gives "1300".
            String lastTime = System.currentTimeMillis() / 1000 + 300 + "";

            clientInfoMap.put("version_name", AConfig.getClientVersion());
            clientInfoMap.put("device_id", AConfig.getDeviceID());

            // The madr, ii, rii, mdi, wmr and aid values come from the EncryptConstants getters
            // and are stored exactly as those getters return them.
            String macAdrr = EncryptConstants.getMacAdrrB6();
            clientInfoMap.put("madr", macAdrr);

            String ii = EncryptConstants.getImeiB6();
            clientInfoMap.put("ii", ii);

            String rii = EncryptConstants.getRealImeiB6();
            clientInfoMap.put("rii", rii);

            String mdi = EncryptConstants.getMeidB6();
            clientInfoMap.put("mdi", mdi);

            String wmr = EncryptConstants.getWifiMacB6();
            clientInfoMap.put("wmr", wmr);

            String aid = EncryptConstants.getAndroidIdB6();
            clientInfoMap.put("aid", aid);

            // The OAID is taken as GlobalConfig currently holds it, with no fallback.
            String oaid = GlobalConfig.getInstance().getOaid();
            clientInfoMap.put("oaid", oaid);

            clientInfoMap.put("phone_model", AConfig.getSystemModel());
            // Putting version_name a second time replaces the first mapping, so the JSON still
            // contains a single version_name key.
            clientInfoMap.put("version_name", AConfig.getClientVersion());

            // Latitude and longitude are read directly from GlobalConfig's public fields at the
            // moment of the call.
            clientInfoMap.put("Latitude", GlobalConfig.getInstance().latitude);
            clientInfoMap.put("Longitude", GlobalConfig.getInstance().longitude);

            String channelName = GlobalConfig.getInstance().getChannelName();
            clientInfoMap.put("channel_name", channelName);

            clientInfoMap.put("et", lastTime);
            clientInfoMap.put("device_serial", AConfig.getSerial());
            clientInfoMap.put("nonce_str", nonce_str);
            clientInfoMap.put("box_pkg_name", AConfig.getPackageName());
            // The plain imei and android_id values from AConfig are sent alongside the
            // EncryptConstants variants under different keys.
            clientInfoMap.put("imei", AConfig.getIMEI());
            //android id


            String androidId = AConfig.getANDROIDID();
            clientInfoMap.put("android_id", androidId);

            //系统版本
            clientInfoMap.put("os_version", AConfig.getSystemVersion());
            clientInfoMap.put("os_name", "android");
            //手机品牌
            clientInfoMap.put("phone_brand", AConfig.getDeviceBrand());
            // The empty-string prefix makes network_type a JSON string rather than a number.
            clientInfoMap.put("network_type", "" + NetworkHelper.getNetworkType(BaseApplication.getContext()));
            LogOut.debug(TAG, clientInfoMap.toString());
        } catch (Exception e) {
        }

        // Returned even after a swallowed exception, so callers always get a JSON object string.
        return clientInfoMap.toString();
    }

    /**
     * Passes the three strings unchanged to AesUtils.encryptRegisterInfo and returns its output as
     * is, logging it on the way.
     */
    public static String getNgister(String device, String activity, String isLogin) {
        String clientInfo = AesUtils.encryptRegisterInfo(device, activity, isLogin);
        LogOut.debug(TAG, "getNgister:" + clientInfo);
        return clientInfo;
    }

    /**
     * Returns whatever cookie string CookieUtils currently holds.
     */
    public static String getCookieInfo() {
        LogOut.debug(TAG, "getCookie");
        return CookieUtils.getCookie();
    }

    /**
     * 预加载开屏广告
     */
    public static void preloadSplashWf() {
        LogOut.debug(TAG, "preloadSplashWf");

        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so AdManager is only touched on the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().preloadSplashWf();
            }
        });
    }

    /**
     * 预加载插屏广告
     */
    public static void preloadWfUnionInteractionAd() {
        LogOut.debug(TAG, "preloadWfUnionInteractionAd");

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().preloadWfUnionInteractionAd();
            }
        });
    }

    /**
     * 关闭开屏界面
     */
    public static void closeSplashAd() {
        // The tracking event fires on every call, but only a SplashActivity in front is finished;
        // any other current activity is left alone and just printed.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiProcessBoxTracker.onEvent("b_ad_splash_remove", null);
                Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
                if (activity instanceof SplashActivity) {
                    activity.finish();
                }
                System.out.println("closeSplashAd >>>>>>activity " + activity);

            }
        });
    }

    /**
     * 加载用户协议
     */
    public static void handleUserAgreement() {
        // The "is_first_enter" flag defaults to true while it has never been stored. initOtherSDK
        // writes false, and from then on this method does nothing.
        boolean isFirstEnter = SpUtils.getBoolean("is_first_enter", true);
        if (isFirstEnter) {
            loadSplashAd(0);
        }
    }


    /**
     * 加载开屏广告
     */
    public static void loadSplashAd(int bottom) {
        //禁止开屏
        if (ConfigHelper.isForbidScreen()) {
            // When ConfigHelper forbids the splash screen, nothing happens: no event is reported
            // and no activity is started.
            return;
        }
        // The load event is reported on the caller's thread, before the main-thread hop.
        ReportUtils.onEvent("b_ad_splash_load", null);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, SplashActivity.class);
                intent.putExtra("bottom", bottom);
                mContext.startActivity(intent);

            }
        });
    }

    /**
     * 加载开屏广告
     */
    public static void loadNewSplashAd(int hotStart, int bottom) {
        // Unlike loadSplashAd, this skips the ConfigHelper.isForbidScreen check and adds the
        // hotStart value as the "isHotStart" extra.
        LogOut.debug(TAG, "loadNewSplashAd");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, SplashActivity.class);
                intent.putExtra("bottom", bottom);
                intent.putExtra("isHotStart", hotStart);
                mContext.startActivity(intent);

            }
        });
    }

    /**
     * Cycle counter for the positional showImgAd overload. It starts at 5, and only the
     * main-thread runnables read or change it, so updates are serialized.
     */
    private static int showImgAdCount = 5;
    /**
     * Separate cycle counter for the countdown overload, so the two overloads cycle independently
     * of each other.
     */
    private static int showImgAdCount2 = 5;

    /**
     * Preloads the feed image ad through AdManager.preLoadAd on the main thread.
     */
    public static void preLoadImgAd(int style) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().preLoadAd();
            }
        });
    }

    public static void showImgAd(int left, int top, int right, int bottom, int adWidth, int adHeight) {
        System.out.println(" >>>>>>showImgAd ");
        // Before ad initialization the call returns at once, and the counter does not move.
        if (!UnityPlayerActivity.isAdInit) return;

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The positional call runs only when the counter equals 5. Trace from 5: call
                    // 1 uses the position and drops the counter to 4; calls 2–6 drop it to 3, 2,
                    // 1, 0, -1 using the argument-free showAdImg(); call 7 sees -1 and resets it
                    // to 5; call 8 uses the position again. The positional call therefore comes
                    // every seventh call.
                    if (showImgAdCount == 5) {
                        showImgAdCount--;
                        UnityPlayerActivity.showAdImg(left, top, right, bottom, adWidth, adHeight);
                    } else {
                        // Only a negative counter resets to 5, so the reset call itself still
                        // shows through showAdImg() without repositioning.
                        if (showImgAdCount < 0) {
                            showImgAdCount = 5;
                        } else {
                            showImgAdCount--;
                        }
                        UnityPlayerActivity.showAdImg();
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Same seven-call cycle as the positional overload, but the first call of each cycle passes
     * countdown to showAdImg2.
     */
    public static void showImgAd(int countdown) {
        System.out.println(" >>>>>>showImgAd ");
        if (!UnityPlayerActivity.isAdInit) return;

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (showImgAdCount2 == 5) {
                        showImgAdCount2--;
                        UnityPlayerActivity.showAdImg2(countdown);
                    } else {
                        if (showImgAdCount2 < 0) {
                            showImgAdCount2 = 5;
                        } else {
                            showImgAdCount2--;
                        }
                        UnityPlayerActivity.showAdImg();
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * This has no isAdInit check: the removal event and hideAdImg run on the main thread
     * regardless.
     */
    public static void closeImgAd() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiProcessBoxTracker.onEvent("b_ad_feed_remove",null);
                UnityPlayerActivity.hideAdImg();
            }
        });

    }

    /**
     * Exceptions from the banner preload are swallowed, so a failed preload leaves no trace on the
     * C# side.
     */
    public static void preLoadBannerAd(int width, int height) {
        System.out.println(" >>>>>>preLoadBannerAd ");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager.getInstance().preLoadBannerAd(width, height);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Before ad initialization no banner is shown; the logs are still written.
     */
    public static void showBannerAd(int left, int top, int right, int bottom, int width, int height) {
        LogOut.debug(TAG, "showBannerAd");
        System.out.println(" >>>>>>showBannerAd ");
        if (!UnityPlayerActivity.isAdInit) return;

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayerActivity.showBannerAd(left, top, right, bottom, width, height);
            }
        });
    }

    /**
     * Reports the banner removal event, then removes the banner, both on the main thread.
     */
    public static void closeBannerAd() {
        LogOut.debug(TAG, "closeBannerAd");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiProcessBoxTracker.onEvent("b_ad_banner_remove",null);
                UnityPlayerActivity.removeBannerAd();
            }
        });
    }

    /**
     * Returns "not_init" until UnityPlayerActivity.isInit is set. After that it returns the cached
     * black_box when it is non-empty, and otherwise a fresh FMAgent.onEvent result, which is not
     * stored back into black_box here.
     */
    public static String requestTDId() {
        String blackBoxValue = "not_init";
        if (UnityPlayerActivity.isInit) {
            if (!TextUtils.isEmpty(UnityPlayerActivity.black_box)) {
                blackBoxValue = UnityPlayerActivity.black_box;
            } else {
                blackBoxValue = FMAgent.onEvent(mContext);
            }
        }
        return blackBoxValue;
    }

    /**
     * Returns the raw cached field with none of requestTDId's fallback, so the value may be empty.
     */
    public static String getBlackBox() {
        return UnityPlayerActivity.black_box;
    }

    /**
     * The result reaches C# asynchronously as a "getSMId" message, not as a return value. Before
     * initialization that message carries "not_init"; otherwise it carries the id from
     * Main.getQueryID's callback.
     */
    public static void requestSMId() {
        LogOut.debug(TAG, "SM isSMInit：" + UnityPlayerActivity.isSMInit);
        if (!UnityPlayerActivity.isSMInit) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JavaCallCSharp("getSMId", "not_init");
                }
            });
            // This early return means no query is made and no u_get_sm_id event is tracked while
            // uninitialized.
            return;
        }
        // Start of the latency measurement reported with the id; for example, a callback 350 ms
        // later gives time "350".
        final long startTime = System.currentTimeMillis();
        Main.getQueryID(ContextUtils.getContext(), ChannelUtils.getChannel(ContextUtils.getContext()), AConfig.getDeviceID(), 1, new Listener() {
            @Override
            public void handler(String s) {
                // The id is handed to ReportUtils before C# is told, so later reports from
                // ReportUtils can include it.
                ReportUtils.setSmId(s);

                LogOut.debug(TAG, "shuzilm" + s);
                Map map = new HashMap();
                long currentTime = System.currentTimeMillis();
                map.put("sm_id", s);
                map.put("status", "get");
                currentTime = currentTime - startTime;
                map.put("time", currentTime + "");
                MultiProcessBoxTracker.onEvent("u_get_sm_id", map);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogOut.debug(TAG, "SM requestSMId：" + s);
                        JavaCallCSharp("getSMId", s);
                    }
                });
                // Copies are taken because the inner listener's own parameter s shadows the outer
                // id.
                final String sm_id = s;
                final long time = currentTime;
                // The device-label request starts only after the id has arrived, so the label
                // report can carry that id and its latency.
                Main.getDeviceLabel(1, new Listener() {
                    @Override
                    public void handler(String s) {
                        LogOut.debug(TAG, "shuzilm getDeviceLabel:" + s);
                        // isAdInit is checked when the label arrives, not when the request
                        // started; without it the label is dropped, having only been logged.
                        if (UnityPlayerActivity.isAdInit) {
                            HashMap hashMap = new HashMap();
                            hashMap.put("sm_label",s);
                            hashMap.put("sm_id",sm_id);
                            hashMap.put("time",time+"");
                            AdUnionTool.getAdTool().getAdManager().reportEventBySDK("u_get_sm_label", hashMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取普通的广告id
     */
    public static int getNormalSlotId() {
        // Slot id for the ordinary answer ad, as AdManager defines it.
        return AdManager.getAnswerSlotId();
    }

    public static int getForceSlotId() {

        // Slot id for the forced answer video ad.
        return AdManager.getAnswerVideoSlotId();
    }

    /**
     * isForce is a JSON string such as {"is_force":true,"adType":1,"parames":[...]}. The parames
     * array is echoed back inside every callback payload, so C# can match a result to its request.
     */
    public static void showRewardVideoAd(final String isForce) {
        LogOut.debug(TAG, "showRewardVideoAd：" + isForce);


        // Guards against the public handler having been cleared; it is rebuilt on the main looper.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        MultiProcessBoxTracker.onEvent("b_js_show_reward_videoad", null);
        int adType = 0;

        boolean is_force = false;
        JSONArray jsonArray = null;
        try {
            // {"is_force":true,"adType":1,"parames":[]}
            JSONObject jsonObject = new JSONObject(isForce);
            // optBoolean yields false when the key is missing. A parse failure also leaves
            // is_force false, jsonArray null and adType 0, and the ad is still requested.
            is_force = jsonObject.optBoolean("is_force");
            jsonArray = jsonObject.optJSONArray("parames");  //传过来的参数，需要在回调中返回
            adType = jsonObject.optInt("adType", 0);
            LogOut.debug(TAG, "showRewardVideoAd is_force：" + is_force + " jsonObject1：" + jsonArray + " adTypeadType：" + adType);
        } catch (Exception e) {
            e.printStackTrace();
            LogOut.debug(TAG, ">>>>>>jsonObject1 e" + e);
        }

        // Final copies are required for use inside the posted runnable and the anonymous listener.
        final JSONArray params = jsonArray;
        final boolean forceShow = is_force;
        final int videoAdType = adType;
        // Handler.post always queues, so even a call made on the main thread shows the ad on a
        // later loop turn, after this method has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogOut.debug(TAG, "调用广告");
                // The "false" toast flag means this only writes a debug log line with the thread
                // name.
                unityLog("1", "currentThreadName:" + Thread.currentThread().getName(), "false");

                MultiProcessBoxTracker.onEvent("b_show_reward_videoad", null);

                AdManager.getInstance().showRewardVideoAd(new AdManager.OnRewardAdListener() {
                    @Override
                    public void onError() {
                        try {
                            JSONObject resultJson = new JSONObject();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("parames", params);
                            resultJson.put("data", jsonObject);

                            MultiProcessBoxTracker.onEvent("b_reward_videoad_onerror", null);
                            LogOut.debug(TAG, "showRewardVideoAd onVideoError：" + resultJson.toString());
                            JavaCallCSharp("onVideoError", resultJson.toString());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onClose(boolean isReward) {
                        try {
                            unityLog("1", "currentThreadName 2:" + Thread.currentThread().getName() + " isReward=" + isReward, "false");
                            JSONObject data = new JSONObject();
                            JSONObject json = new JSONObject();
                            json.put("parames", params);
                            json.put("isReward", isReward);
                            data.put("data", json);

                            LogOut.debug(TAG, "onClose" + data.toString());
                            MultiProcessBoxTracker.onEvent("b_reward_videoad_close", null);
                            JavaCallCSharp("onVideoClose", data.toString());
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onReward() {
                        try {
                            JSONObject resultJson = new JSONObject();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("parames", params);
                            resultJson.put("data", jsonObject);

                            LogOut.debug(TAG, "onReward" + resultJson.toString());
                            MultiProcessBoxTracker.onEvent("b_reward_videoad_onreward", null);

                            JavaCallCSharp("onVideoFinish", resultJson.toString());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdShow() {
                        try {
                            JSONObject resultJson = new JSONObject();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("parames", params);
                            resultJson.put("data", jsonObject);

                            LogOut.debug(TAG, "onAdShow" + resultJson.toString());
                            MultiProcessBoxTracker.onEvent("b_reward_videoad_onshow", null);

                            JavaCallCSharp("onVideoOpensuccess", resultJson.toString());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        try {
                            LogOut.debug(TAG, "runOnGLThread name:" + Thread.currentThread().getName());
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("cpm", ad.getCpm());
                            resultJson.put("isApp", ad.isApp() + "");
                            resultJson.put("isClose", ad.isClose() + "");
                            resultJson.put("source", ad.source());
                            resultJson.put("unitId", ad.getId());

                            LogOut.debug(TAG, "onGetAdInfo:" + resultJson.toString());
                            JavaCallCSharp("onGetAdInfo", resultJson.toString());

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFullScreenLoad(UnionFullScreenVideoAd ad) {
                        try {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("cpm", ad.getCpm());
                            resultJson.put("isApp", ad.isApp() + "");
                            resultJson.put("isClose", ad.isClose() + "");
                            resultJson.put("source", ad.source());
                            resultJson.put("unitId", ad.getId());

                            LogOut.debug(TAG, "onGetAdInfo" + resultJson.toString());
                            JavaCallCSharp("onGetAdInfo", resultJson.toString());
                        } catch (Exception e) {
                        }
                    }

                }, null, forceShow, videoAdType);
            }
        });

    }

    /**
     * The first event is tracked on the caller's thread and the second on the main thread. Each
     * listener callback posts back to the main thread and sends an empty-string payload to C#.
     */
    public static void showInsertAd(){

        MultiProcessBoxTracker.onEvent("b_js_show_insert_ad", null);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MultiProcessBoxTracker.onEvent("b_show_insert_ad", null);
                AdManager.getInstance().openInteractionAd(AdManager.getAdIdInsert(), new AdManager.OnInteractionAdListener() {
                    @Override
                    public void onAdClick() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JavaCallCSharp("onInsertAdClick", "");
                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JavaCallCSharp("onInsertAdClose", "");
                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdShow() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JavaCallCSharp("onInsertAdShow", "");
                                } catch (Exception e) {
                                }
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * app上报安装时长
     */
    public static String reportAppFirstLaunchTime() {
        // Returns the seconds since "local_used_time" as text, or "0" when it was never stored.
        // For example, stored 1,000,000 ms and now 1,090,500 ms gives "90", because integer
        // division drops the half second.
        long local_used_time = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0);
        long apptime = 0;
        if (local_used_time > 0) {
            apptime = (System.currentTimeMillis() - local_used_time) / 1000;
        }

        LogOut.debug(TAG, "loadData  local_used_time>>" + apptime);
        return apptime + "";
    }

    /**
     * Stores the consent time in milliseconds, which reportAgreementTime reads later. The ad
     * config is uploaded only when the ad SDK is already initialized; any exception is logged.
     */
    public static void setEnterAgreementTime() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //记录用户同意用户协议的时间
                    long agreement_time = System.currentTimeMillis();
                    SharedPreferencesHelper.getInstance(mContext).putLong("agreement_time", agreement_time);
                    if (UnityPlayerActivity.isAdInit) {
                        AdTool.getAdTool().getAdxManager().uploadConfig(null);
                    }
                } catch (Exception e) {
                    LogOut.debug(TAG, ">>>>>>loadAdConfig Exception e " + e);
                }
            }
        });
    }

    /**
     * Returns the seconds from first use to consent, as text. It stays "0" unless both stored
     * times are positive; for example, 5,000 ms and 65,000 ms give "60".
     */
    public static String reportAgreementTime() {
        long local_used_time = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0);
        long agreement_time = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
        long apptime = 0;
        if (local_used_time > 0 && agreement_time > 0) {
            apptime = (agreement_time - local_used_time) / 1000;
        }
        LogOut.debug(TAG, "loadData  agreement_time>>" + apptime);
        return apptime + "";
    }

    /**
     * Records "login_weChat" in Constants.mWXFrom before sending. The auth state embeds the
     * current milliseconds, so each request's state differs, and a false sendReq result shows a
     * toast.
     */
    public static void wxLogin() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiProcessBoxTracker.onEvent("login_dialog_wx_click", null);
                LogOut.debug(TAG, "WXTest dialog show");
                Constants.mWXFrom = "login_weChat";
                SendAuth.Req req = new SendAuth.Req();
                //授权读取用户信息
                req.scope = "snsapi_userinfo";
                //自定义信息
                req.state = "state" + System.currentTimeMillis();
                //向微信发送请求
                boolean result = new WxUtils(BaseApplication.getInstance()).getApi().sendReq(req);
                LogOut.debug(TAG, "WXTest dialog show result " + result);
                if (!result) {
                    Toast.makeText(mContext, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The text is shared as plain EXTRA_TEXT through an explicit component in the com.tencent.mm
     * package; an empty string returns before any thread hop.
     */
    public static void wxShare(String json) {
        LogOut.debug(TAG, "appShare json=" + json);
        if (TextUtils.isEmpty(json)) return;

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without the com.tencent.mm package installed, the explicit component could
                    // not be started, so a toast is shown instead.
                    if (!PlatformUtils.isInstallApp(ActivityManagerUtils.getInstance().getCurrentActivity(), "com.tencent.mm")) {
                        Toast.makeText(BaseApplication.getContext(), "调起微信失败，请检查是否安装了最新版微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    LogOut.debug(TAG, "appShare content=" + json);
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

                    intent.setComponent(comp);
                    //分享文本
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, json);
                    // NEW_TASK is set on the intent; it is then started from whichever activity
                    // ActivityManagerUtils reports as current.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Any exception from the check or the start is printed and otherwise ignored.
                    ActivityManagerUtils.getInstance().getCurrentActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 写到剪切板
     *
     * @param json 要写入的文本
     */
    public static void clipBoard(String json) {
        LogOut.debug(TAG, "clipBoard json=" + json);
        if (TextUtils.isEmpty(json)) return;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) ContextUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(json);
            }
        });
    }

    /**
     * Synchronous read of the primary clip's first item as text, through the current activity's
     * clipboard service.
     */
    public static String getClipBoard() {
        LogOut.debug(TAG, "getClipBoard >>>");
        ClipboardManager cmb = (ClipboardManager) ActivityManagerUtils.getInstance().getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        String txt = cmb.getPrimaryClip().getItemAt(0).getText().toString();
        LogOut.debug(TAG, "getClipBoard >>>" + txt);
        return txt;
    }


    /**
     * 上报数据
     *
     * @param json 事件名和参数
     */
    public static void reportData(String json) {
        try {

            LogOut.debug(TAG, "reportData:" + json);
            HashMap<String, String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("params");
            String eventName = jsonObject.getString("eventName");
            for (int i = 0; i < jsonArray.length(); i++) {
                map.put(jsonArray.optJSONObject(i).getString("paramName"), jsonArray.optJSONObject(i).getString("paramValue"));
            }

            MultiProcessBoxTracker.onEvent(eventName, map);

        } catch (Exception e) {
            LogOut.debug(TAG, "reportData error=" + e.getMessage());
        }
    }

    /**
     * Unity 中主动调动C#函数
     */
    public static void JavaCallCSharp(String methodName, String param) {
        UnityPlayer.UnitySendMessage("ZYUnityManager", methodName, param);
    }


    /**
     * 获取屏幕宽
     */
    public static int getScreenWidth() {
        // Screen width from DimenUtil, using the application context.
        return DimenUtil.getScreenWidth(BaseApplication.getContext());
    }

    /**
     * 获取屏幕高
     */
    public static int getScreenHeight() {
        // Screen height from DimenUtil, using the application context.
        return DimenUtil.getScreenHeight(BaseApplication.getContext());
    }

    public static void cancelVibrator() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * Duration in milliseconds; zero or negative values return before the vibrator is even
     * fetched.
     */
    public static void setVibrator(int time) {
        LogOut.debug(TAG, "setVibrator  duration " + time);
        if (time <= 0) return;
        if (mVibrator == null) {
            mVibrator = (Vibrator) BaseApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        // The service lookup can yield null, so vibration is skipped in that case rather than
        // attempted.
        if (mVibrator != null)
            mVibrator.vibrate(time);
    }


    /**
     * Passes the key unchanged to EncryptConstants.getDecryptData and logs both the input and the
     * result.
     */
    public static String getDecryptData(String key) {
        LogOut.debug(TAG, "getDecryptData:" + key);
        String decrypt = EncryptConstants.getDecryptData(key);
        LogOut.debug(TAG, "getDecryptData result=" + decrypt);
        return decrypt;
    }

    /**
     * AES-encrypts the given string through AesUtils and returns the result as is.
     */
    public static String getAesEncrypData(String key) {

        String encrypt = AesUtils.encrypt(key);

        LogOut.debug(TAG, "getAesencrypData encrypt=" + encrypt);
        return encrypt;
    }

    /**
     * Reverses getAesEncrypData through AesUtils.decrypt.
     */
    public static String getAesDncrypData(String key) {
        String decrypt = AesUtils.decrypt(key);
        LogOut.debug(TAG, "getAesDncrypData decrypt=" + decrypt);
        return decrypt;
    }


    /**
     * mUserInfo is replaced even when the string is not valid JSON, but mUserId changes only when
     * parsing succeeds, so bad input keeps the previous id. A missing "user_id" sets it to "". The
     * raw string always goes to ReportUtils, and to the ad SDK once isAdInit is set.
     */
    public static void setUserInfo(String userInfo) {
        try {
            LogOut.debug(TAG, "setUserInfo:" + userInfo);
            mUserInfo = userInfo;
            JSONObject userJson = new JSONObject(mUserInfo);
            mUserId = userJson.optString("user_id");
        } catch (Exception e) {

        }
        ReportUtils.setUserinfo(userInfo);
        if (UnityPlayerActivity.isAdInit) {
            LogOut.debug(TAG, "setUserInfo=" + userInfo);
            AdTool.getAdTool().getAdxManager().setUserInfo(BaseApplication.getContext(), userInfo, null);
        }
    }

    /*
     * Unity内部通过会该函数进行日志打印
     * logType:log类型 0：info，1：debug，2：error
     * String log：打印的内容
     * */
    public static void unityLog(String logType, String log, String isToast) {
        if ("1".equals(isToast)) {
            Toast.makeText(BaseApplication.getContext(), log, Toast.LENGTH_SHORT).show();
        }
        if ("0".equals(logType)) {
            Log.i(TAG, log);
        } else if ("1".equals(logType)) {
            Log.d(TAG, log);
        } else if ("2".equals(logType)) {
            Log.e(TAG, log);
        }
    }

    /**
     * Same behavior as unityLog: an optional toast, then info, debug or error logging chosen by
     * logType.
     */
    public static void unityLogTest(String logType, String log, String isToast) {
        if ("1".equals(isToast)) {
            Toast.makeText(BaseApplication.getContext(), log, Toast.LENGTH_SHORT).show();
        }
        if ("0".equals(logType)) {
            Log.i(TAG, log);
        } else if ("1".equals(logType)) {
            Log.d(TAG, log);
        } else if ("2".equals(logType)) {
            Log.e(TAG, log);
        }
    }


    /**
     * Unlike reportData, the core event is always sent, even after a parse failure. A missing
     * params array leaves eventName "" with an empty map; a later bad entry keeps the pairs read
     * before it.
     */
    public static void reportCoreData(String json) {
        LogOut.debug(TAG, "reportData:" + json);
        String eventName = "";
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("params");
            eventName = jsonObject.getString("eventName");
            for (int i = 0; i < jsonArray.length(); i++) {
                map.put(jsonArray.optJSONObject(i).getString("paramName"), jsonArray.optJSONObject(i).getString("paramValue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReportHandler.onCoreEvent(eventName, map);
    }

    /**
     * Finishes the bridge activity itself on the main thread, not whichever activity is current.
     */
    public static void finishActivity() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mContext) {
                    mContext.finish();
                }
            }
        });
    }

    /**
     * 获取当前网络状态
     */
    public static int isNetworkAvailable() {
        // Returns 1 or 0 instead of a boolean for the Unity side.
        if (!NetworkHelper.isNetworkAvailable(mContext)) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns quietly when setContext has not run; the long toast uses the application context.
     */
    public static void showToast(String txt) {
        if (null == mContext) return;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getContext(), txt, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A long toast moved to the screen center through setGravity.
     */
    public static void showCenterToast(String txt) {

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseApplication.getContext(), txt, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }


    public static int adNumCount = 0;

    /**
     * Before posting, returns when there is no current activity or it is finishing or destroyed.
     * goldNum is shown as plain text in tv_desc and amount is parsed as HTML in tv_reward_gold;
     * any exception, such as a missing view, means no toast and no event.
     */
    public static void showForceDialog(final String goldNum, final String amount) {
        System.out.println("showForceToast1: " + amount);
        if (ActivityManagerUtils.getInstance().getCurrentActivity() == null || ActivityManagerUtils.getInstance().getCurrentActivity().isDestroyed() || ActivityManagerUtils.getInstance().getCurrentActivity().isFinishing()) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    Toast toast = new Toast(BaseApplication.getContext());
                    View view = LayoutInflater.from(ActivityManagerUtils.getInstance().getCurrentActivity()).inflate(R.layout.toast_force_reward, null);

                    TextView goldTv = view.findViewById(R.id.tv_reward_gold);
                    TextView tvDesc = view.findViewById(R.id.tv_desc);
                    tvDesc.setText(goldNum);
                    goldTv.setText(Html.fromHtml(amount));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();

                    MultiProcessBoxTracker.onEvent("click_daily_reward_dialog_video", new HashMap<String, String>());

                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Centered short toast whose only text, goldText, is parsed as HTML into tv_desc. It is
     * skipped when no live current activity exists.
     */
    public static void showCenterToastDialog(final String goldText) {
        if (ActivityManagerUtils.getInstance().getCurrentActivity() == null || ActivityManagerUtils.getInstance().getCurrentActivity().isDestroyed() || ActivityManagerUtils.getInstance().getCurrentActivity().isFinishing()) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    Toast toast = new Toast(BaseApplication.getContext());
                    View view = LayoutInflater.from(ActivityManagerUtils.getInstance().getCurrentActivity()).inflate(R.layout.center_toast, null);

                    TextView tvDesc = view.findViewById(R.id.tv_desc);
                    tvDesc.setText(Html.fromHtml(goldText));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Centered long toast with the amount parsed as HTML; it uses the same live-activity check as
     * showForceDialog.
     */
    public static void showForceToast(final String amount) {
        System.out.println("showForceToast2: " + amount);
        if (ActivityManagerUtils.getInstance().getCurrentActivity() == null || ActivityManagerUtils.getInstance().getCurrentActivity().isDestroyed() || ActivityManagerUtils.getInstance().getCurrentActivity().isFinishing()) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    Toast toast = new Toast(BaseApplication.getContext());
                    View view = LayoutInflater.from(ActivityManagerUtils.getInstance().getCurrentActivity()).inflate(R.layout.toast_force_reward_new, null);

                    TextView goldTv = view.findViewById(R.id.tv_reward_gold);
                    goldTv.setText(Html.fromHtml(amount));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * title 是顶部标题，参数为空就显示默认文案
     * desc 是中间内容，参数为空就显示默认文案
     * bottomDesc 是底部文案，参数为空就隐藏
     */
    public static void showForceToastNew(final String title, final String desc , final String bottomDesc) {
        LogOut.debug(TAG, "showForceToastNew title:" + title + ";;desc:" + desc + ":::bottomDesc:" + bottomDesc);
        if (ActivityManagerUtils.getInstance().getCurrentActivity() == null || ActivityManagerUtils.getInstance().getCurrentActivity().isDestroyed() || ActivityManagerUtils.getInstance().getCurrentActivity().isFinishing()) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    Toast toast = new Toast(BaseApplication.getContext());
                    View view = LayoutInflater.from(ActivityManagerUtils.getInstance().getCurrentActivity()).inflate(R.layout.toast_reward_hb, null);
                    TextView titleTv = view.findViewById(R.id.tv_title);
                    if (!(TextUtils.isEmpty(title))) {
                        titleTv.setText(Html.fromHtml(title));
                    }
                    TextView desTv = view.findViewById(R.id.tv_desc);
                    if(!(TextUtils.isEmpty(desc))){
                        desTv.setText(Html.fromHtml(desc));
                    }
                    View bottomLayout = view.findViewById(R.id.bottom_ll);
                    if(TextUtils.isEmpty(bottomDesc)){
                        bottomLayout.setVisibility(View.GONE);
                    }else{
                        bottomLayout.setVisibility(View.VISIBLE);
                        TextView bottomTv = view.findViewById(R.id.bottom_tv);
                        bottomTv.setText(Html.fromHtml(bottomDesc));
                    }

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Returns the OAID cached in GlobalConfig.
     */
    public static String getOAID() {
        return GlobalConfig.getInstance().getOaid();
    }

    /**
     * Reads width, height, alpha, tips, font and rate from the JSON. A missing int key becomes 0,
     * and the width and height are scaled by 1.5 and truncated; for example, width 101 gives 151.
     * Only font == 1 loads the asset typeface, and tips is parsed with the custom tag handler.
     */
    public static void showCustomToast(final String json) {
        if (ActivityManagerUtils.getInstance().getCurrentActivity() == null || ActivityManagerUtils.getInstance().getCurrentActivity().isDestroyed() || ActivityManagerUtils.getInstance().getCurrentActivity().isFinishing()) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int width = jsonObject.optInt("width");
                    int height = jsonObject.optInt("height");
                    double alpha = jsonObject.optDouble("alpha");
                    String des = jsonObject.optString("tips");
                    int font = jsonObject.optInt("font");
                    int rate = jsonObject.optInt("rate");

                    Toast toast = new Toast(BaseApplication.getContext());
                    View view = LayoutInflater.from(ActivityManagerUtils.getInstance().getCurrentActivity()).inflate(R.layout.toast_common, null);

                    TextView tvDesc = view.findViewById(R.id.tv_des);
                    TextViewToast tvTxts = view.findViewById(R.id.tv_reward_gold);

                    ViewGroup.LayoutParams layoutParams = tvTxts.getLayoutParams();
                    layoutParams.width = (int) (width * 1.5);
                    layoutParams.height = (int) (height * 1.5);
                    tvTxts.setRadius(rate);
                    tvTxts.setBackgroundColor(Color.parseColor("#000000"));
                    tvTxts.setAlpha((float) alpha);
                    if (font == 1) {
                        tvDesc.setTypeface(Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "COCOS_TOAST_FONT.ttf"));
                    }
                    tvDesc.setText(HtmlParser.buildSpannedText(des, new CustomerTagHandler_1()));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } catch (Exception e) {
                    System.out.println("showCustomToast: e " + e);
                }
            }
        });
    }

    /**
     * Stores the status into the field of the same name.
     */
    public static void isShowGdtDialog(int status) {
        isShowGdtDialog = status;
    }

    /**
     * 判断该手机是否有刘海屏
     */
    public static boolean hasNotchInScreen() {
        // Reports the value that UnityPlayerActivity keeps in a static field.
        return UnityPlayerActivity.hasNotchInScreen;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(){

        // Returns the status bar height cached by UnityPlayerActivity.
        return UnityPlayerActivity.statusBarHeight;
    }

    /**
     * Opens the support chat with the group id from AppConfigManager, then tracks
     * "use_mq_on_destroy" right after startMQ returns.
     */
    public static void openKefu(String avatar, String name, String gender) {
        MQUtils.startMQ(AppConfigManager.getInstance().getMQGroupId(), avatar, name,gender);
        MultiProcessBoxTracker.onEvent("use_mq_on_destroy", null);
    }

    /**
     * Same as the three-argument overload, with the phone number also passed to MQUtils.
     */
    public static void openKefu(String avatar, String name, String gender, String phone) {
        MQUtils.startMQ(AppConfigManager.getInstance().getMQGroupId(), avatar, name, gender, phone);
        MultiProcessBoxTracker.onEvent("use_mq_on_destroy", null);
    }

    /**
     * Clears "is_first_enter" before initSdk, so later handleUserAgreement calls no longer launch
     * the splash.
     */
    public static void initOtherSDK(){
        LogOut.debug(TAG, "initOtherSDK");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != mContext){
                    SpUtils.putBoolean("is_first_enter",false);
                    mContext.initSdk();
                }
            }
        });
    }


    /**
     * Shows the music notification on the main thread with an empty name, tracking the event only
     * when mContext is set.
     */
    public static void showNotification(String message){
        System.out.println(" showNotification ");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != mContext){
                    MultiProcessBoxTracker.onEvent("u_show_notification",null);
                    MusicNotification.showNotification(mContext,message,"");
                }


            }
        });
    }

    /**
     * Runs on the caller's thread with no hop, unlike showNotification, and always passes an empty
     * name.
     */
    public static void updateNotification(String message){
        MusicNotification.updateData(message,"");
    }

    /**
     * Same as the one-argument overload, but passes the given name to MusicNotification.
     */
    public static void showNotification(String message,String name){
        System.out.println(" showNotification ");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != mContext){
                    MultiProcessBoxTracker.onEvent("u_show_notification",null);
                    MusicNotification.showNotification(mContext,message,name);
                }


            }
        });
    }

    /**
     * Starts the YSDK login flow directly on the caller's thread.
     */
    public static void ysdkLogin(){
        LogOut.debug(TAG, "onGetAuthorityFinish ysdkLogin...");
        //第三方登陆
        YSDKUtils.login();
    }


    /**
     * Returns "" when ContextUtils has no context; otherwise the channel from ChannelUtils.
     */
    public static String getChannelName(){
        LogOut.debug(TAG, "getChannelName:");
        String channelName = "";
        Context context = ContextUtils.getContext();
        if(null != context){
            channelName =  ChannelUtils.getChannel(context);
        }

        return channelName;
    }

    /**
     * Always reports a safe area to Unity.
     */
    public static boolean hasSafeArea(){
        return true;
    }

    /**
     * Fixed "0.1", not read from the installed package.
     */
    public static String getVersionName(){
        LogOut.e(TAG,"getVersionName:");
        return "0.1";
    }

    /**
     * Fixed 1, not read from the installed package.
     */
    public static int getVersionCode(){
        LogOut.e(TAG,"getVersionCode:");
        return 1;
    }

    /**
     * Converts through DimenUtil.px2dp and casts to int, dropping any fraction.
     */
    public static int pxToDp(int px){
        LogOut.e(TAG,"pxTpDp:"+px);
        return (int) DimenUtil.px2dp(ContextUtils.getContext(),px);
    }
    /**
     * Delegates with null extra info.
     */
    public static void postException(int category, String name, String reason, String stackTrace){
        LogOut.e(TAG,"postException0：category:"+category+"：：：name："+name);
        postException(category,name,reason,stackTrace,null);
    }
    /**
     * Forwards the exception details unchanged to CrashReport.postException.
     */
    public static void postException(int category, String name, String reason, String stackTrace, Map<String, String> extraInfo){
        LogUtil.debug("SPK","postException1：category:"+category+"：：：name："+name);
        CrashReport.postException(category,name,reason,stackTrace,extraInfo);
    }

    /**
     * Each device check below returns false, or 0, until the ad SDK is initialized, and otherwise
     * delegates to DeviceCheckUtils.
     */
    public static boolean isEmulator(){
        if(!UnityPlayerActivity.isAdInit) return false;

        return com.lannevel.adx.sdk.utils.DeviceCheckUtils.isEmulator(mContext);
    }


    public static boolean isRoot(){
        if(!UnityPlayerActivity.isAdInit) return false;
        return com.lannevel.adx.sdk.utils.DeviceCheckUtils.isRoot();
    }

    public static boolean isRunningInVirtualApk(){
        if(!UnityPlayerActivity.isAdInit) return false;

        return com.lannevel.adx.sdk.utils.DeviceCheckUtils.isRunningInVirtualApk(mContext);
    }

    public static boolean isHook(){
        if(!UnityPlayerActivity.isAdInit) return false;

        return com.lannevel.adx.sdk.utils.DeviceCheckUtils.isHook(mContext);
    }

    public static boolean isXposedExistAndDisableIt(){
        if(!UnityPlayerActivity.isAdInit) return false;

        return com.lannevel.adx.sdk.utils.DeviceCheckUtils.isXposedExistAndDisableIt();
    }

    /**
     * Any exception from ServiceMonitor leaves the count at 0.
     */
    public static int getServiceCounts(){
        if(!UnityPlayerActivity.isAdInit) return 0;

        int count = 0;
        try{
            count =  ServiceMonitor.getInstance().getServiceCount();
        }catch (Exception e){}
        return count ;
    }

    public static boolean isUserUsbDebug(){
        if(!UnityPlayerActivity.isAdInit) return false;

        return com.lannevel.adx.sdk.utils.DeviceCheckUtils.isUserUsbDebug(mContext);
    }

    public static boolean isWifiProxy(){
        if(!UnityPlayerActivity.isAdInit) return false;

        return com.lannevel.adx.sdk.utils.DeviceCheckUtils.isWifiProxy(mContext);
    }

    public static boolean isVPN(){
        if(!UnityPlayerActivity.isAdInit) return false;

        return com.lannevel.adx.sdk.utils.DeviceCheckUtils.isVPN();
    }

    /**
     * Codes: 1 root, 2 emulator, 3 virtual APK, 4 hook, 5 Xposed, 6 service count above 0, 7 USB
     * debug, 8 Wi-Fi proxy, 9 VPN. The list is [0] when uninitialized or when nothing is flagged;
     * otherwise it holds one code per hit in that order, for example root plus VPN gives [1, 9].
     */
    public static List<Integer> getCheatStatus(){
        List<Integer> cheartStatuslist = new ArrayList<>();
        if(!UnityPlayerActivity.isAdInit) {
            cheartStatuslist.add(0);
            return  cheartStatuslist;
        }

        //0：正常,1：root,2：模拟器,3：虚拟机,4：hook框架,5：xposed框架,6：服务数量,7：usb调试,8：wifi代理,9：vpn
        boolean isRoot = com.lannevel.adx.sdk.utils.DeviceCheckUtils.isRoot();
        boolean isEmulator = com.lannevel.adx.sdk.utils.DeviceCheckUtils.isEmulator(mContext);
        boolean isRunningInVirtualApk = com.lannevel.adx.sdk.utils.DeviceCheckUtils.isRunningInVirtualApk(mContext);
        boolean isXposed = com.lannevel.adx.sdk.utils.DeviceCheckUtils.isXposedExistAndDisableIt();
        boolean isHook = com.lannevel.adx.sdk.utils.DeviceCheckUtils.isHook(mContext);
        boolean isUserUsbDebug = com.lannevel.adx.sdk.utils.DeviceCheckUtils.isUserUsbDebug(mContext);
        boolean iswifiproxy = com.lannevel.adx.sdk.utils.DeviceCheckUtils.isWifiProxy(mContext);
        boolean isVPN = com.lannevel.adx.sdk.utils.DeviceCheckUtils.isVPN();
        int count = getServiceCounts();
        boolean start_unnormal = isRoot || isEmulator || isRunningInVirtualApk || isHook || isXposed|| count > 0 || isUserUsbDebug || iswifiproxy ||isVPN;
        if(!start_unnormal){
            cheartStatuslist.add(0);
        }else{
            if (isRoot) cheartStatuslist.add(1);
            if (isEmulator) cheartStatuslist.add(2);
            if (isRunningInVirtualApk) cheartStatuslist.add(3);
            if (isHook) cheartStatuslist.add(4);
            if (isXposed) cheartStatuslist.add(5);
            if (count > 0) cheartStatuslist.add(6);
            if (isUserUsbDebug) cheartStatuslist.add(7);
            if (iswifiproxy) cheartStatuslist.add(8);
            if (isVPN) cheartStatuslist.add(9);
        }

        return cheartStatuslist;
    }

    /**
     * Returns ConfigHelper's stored config result as is.
     */
    public static String getConfig(){
        return ConfigHelper.getConfigResult();
    }

    /**
     * Per-key counter starting at 1. It returns the value before incrementing, so the first call
     * returns 1 and stores 2, and the next returns 2. Each call also reports "watchAd".
     */
    public static int getActivityNumByDate(String key){
        int activityNum = SpUtils.getInt(key,1);

        SpUtils.putInt(key,activityNum+1);
        //统计激活日志
        TTSafeSDKUtils.reportByMS("watchAd");

        return activityNum;
    }

    /** 获取当前安全的token */
    public static String getHSToken(){
        LogOut.debug(TAG, "getHSToken:"+TTSafeSDKUtils.getDev_token());
        return TTSafeSDKUtils.getDev_token();
    }

    /**播放资源目录的音乐文件*/
    public static void playBgMusic(String filePath){
        try{
            MusicPlayer.instance2().playFromRawPath(mContext,filePath);
        }catch (Exception e){}
    }

    /**结束自定义闪屏*/
    public static void FinishCustomSplash(){
        LogOut.debug(TAG,"FinishCustomSplash...");
        CustomSplash.Instance().FinishCustomSplash();
    }

    /**
     * Shows the privacy page from AppConfigManager in the content dialog with type 0;
     * openDealDialog uses type 1.
     */
    public static void openPrivacyDialog(final String posName){
        LogOut.debug(TAG, "openPrivacyOrDealDialog title:" + posName);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showPrivacyContentDialog(mContext, posName, AppConfigManager.getInstance().getUrlPrivacy(), 0);
            }
        });
    }

    /**
     * Same dialog as openPrivacyDialog, but with the deal URL and type 1.
     */
    public static void openDealDialog(final String posName){
        LogOut.debug(TAG, "openDealDialog title:" + posName);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showPrivacyContentDialog(mContext, posName, AppConfigManager.getInstance().getUrlDeal(), 1);
            }
        });
    }

    /**
     * Stores kefuInfo on the caller's thread before the dialog is posted, so mKefuInfo is already
     * set when the dialog appears.
     */
    public static void openWebViewDialog(final String posName, final String url, final int type, final String kefuInfo) {
        LogOut.debug(TAG, "openWebViewDialog title:" + posName + " url="+url + " mKefuInfo="+kefuInfo);
        mKefuInfo = kefuInfo;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showPrivacyContentDialog(mContext, posName, url, type);
            }
        });
    }
}
