/*
 * Initialises the SDK configured in initMetaSec and passes the device token it returns to the C#
 * side of the Unity player. initSafeSDK reads the app ID and license from AppConfigManager and
 * does nothing more when either is empty. Otherwise the SDK gets the channel and a token callback.
 * When the token arrives it is stored, a first_enter scene is reported, and the stored token is
 * sent to C# as onGetHSToken on the UI thread. reportByMS reports the other SceneName values under
 * the same appId.
 */
package com.android.utils;

import android.text.TextUtils;

import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.LogUtils;
import com.unity3d.player.UnityPlayerActivity;
import com.volcengine.mobsecBiz.metasec.ml.u1081_2;
import com.volcengine.mobsecBiz.metasec.ml.uc86_2;

public class TTSafeSDKUtils {

    public class SceneName {
        public static final String SCENE_LOGIN = "login";
        public static final String SCENE_WITHDRAW = "withdraw";
        public static final String SCENE_WATCH_AD = "watchAd";
    }

    private static final String TAG = "unity_TTSafeSDKUtils";
    /**
     * Set by initSafeSDK; reportByMS and the token callback reuse it, and it stays empty if
     * initSafeSDK was never called.
     */
    private static String appId = "";
    private static String licenseStr = "";
    private static String dev_token;

    public static void initSafeSDK(UnityPlayerActivity activity, String channel) {
        appId = AppConfigManager.getInstance().getHuoShanSafeSDK();
        licenseStr =  AppConfigManager.getInstance().getHuoShanSDKLicenseStr();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(licenseStr)) {
            return;
        }
        initMetaSec(activity, channel);
    }

    private static void initMetaSec(UnityPlayerActivity activity, String channel) {
        uc86_2 config = new uc86_2.uc86_3(appId, licenseStr, 99999)
                .ಆ(channel)
                .ಆ(new com.volcengine.mobsecBiz.metasec.uc86.uc86_2() {
                    @Override
                    public void ಆ(String s) {
                        LogUtils.d(TAG, "initMetaSec onTokenLoaded："+s);
                        onRegisterSuccess(activity, s);
                    }
                })
                .ಆ();
        u1081_2.ಆ(activity.getApplicationContext(), config);
    }

    private static void onRegisterSuccess(UnityPlayerActivity activity, String deviceToken) {
        try {
            // An empty token does not clear an earlier one, so C# then receives the previous
            // token, or null if there was none.
            if (!TextUtils.isEmpty(deviceToken)) {
                TTSafeSDKUtils.dev_token = deviceToken;
            }
            u1081_2.ಆ(appId).ಆ("first_enter");
            //通知cs
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "onRegisterSuccess onGetHSToken："+dev_token);
                    UnityInteractHelper.JavaCallCSharp("onGetHSToken", dev_token);
                }
            });
        } catch (Exception e) {
            LogUtils.d(TAG, "onRegisterSuccess error："+e.getMessage());
        }
    }

    /**
     * 上报埋点
     * @param phase SceneName
     */
    public static void reportByMS(String phase) {
        try {
            u1081_2.ಆ(appId).ಆ(phase);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null until the SDK callback has delivered a non-empty token.
     */
    public static String getDev_token() {
        LogUtils.d(TAG, "dev_token=" + dev_token);
        return dev_token;
    }

}
