/*
 * Bridge object whose @JavascriptInterface methods a WebView page calls to read client data, sign
 * and encrypt payloads, report events, show toasts, copy text and drive navigation. The activity
 * is held through a weak reference and the WebView is held directly. backPage and goToPage move
 * work to the UI thread with runOnUiThread, and canBack posts a FutureTask to the WebView and
 * waits for it. Several public fields act as shared state: the page sets them through setter
 * methods (back interception, back dialog text, resume/pause and user-info listening), and other
 * code can read them.
 */
package com.android.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.UnityInteractHelper;
import com.android.utils.MQUtils;
import com.android.utils.ReportUtils;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.ContextUtils;
import com.appbox.baseutils.LogUtils;
import com.g.is.AConfig;
import com.tencent.smtt.sdk.ValueCallback;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与JS交互
 */
public class InJavaScriptLocalObj {

    private static final String TAG = "InJavaScriptLocalObj";
    public static final String JUMP_HOME_FROM_X5 = "jump_home_from_x5";
    /**
     * Held weakly so the bridge does not keep the activity alive. get() may return null once the
     * activity is gone, which goToPage, closePage and backPage check before using it.
     */
    private WeakReference<Activity> normalActivity;
    /**
     * Last toast shown by showToast, cancelled before the next one so toasts replace each other
     * instead of queueing.
     */
    private android.widget.Toast toast;
    private String scene_from;

    /**
     * Stays null when the one-argument constructor is used; backPage then does nothing and canBack
     * returns false.
     */
    private WebView mWebview;
    private Vibrator mVibrator;
    /**
     * 是否监听resume/pause事件
     */
    public boolean hasResumePauseListener = false;

    /**
     * 拦截返回键，如果false标识不拦截，如果true标识拦截
     */
    public boolean isInterceptorBack = false;

    /**
     * 是否展示"返回"拦截后的提示弹窗，如果false标识不展示，反之true展示
     * */
    public boolean isShowBackDialog = false;

    /**
     * Dialog title and message, written together with isShowBackDialog by setShowBackDialog, and
     * set to empty when the page omits them.
     */
    public String title;

    public String msg;

    /**
     * 是否需要通知web页面用户信息变化
     */
    public boolean needNotifyWebViewForUserInfoChange = false;

    public static final int IMAGE_CAPTURE = 100;
    public static final int IMAGE_LOCATION = 101;
    public static final int IMAGE_CROP = 102;

    public InJavaScriptLocalObj(Activity context) {
        normalActivity = new WeakReference<>(context);
    }

    public InJavaScriptLocalObj(Activity context, WebView webView) {
        normalActivity = new WeakReference<>(context);
        this.mWebview = webView;
    }

    public InJavaScriptLocalObj(Activity context, WebView webView, String scene_from) {
        normalActivity = new WeakReference<>(context);
        this.mWebview = webView;
        this.scene_from = scene_from;
    }

    @JavascriptInterface
    public String getClientInfo() {
        try {

            // Hands the page the string held in UnityInteractHelper.mUserInfo, unchanged.
            return UnityInteractHelper.mUserInfo;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * 主客版本号
     * 去掉版本号中的"."后返回整型，出错返回-1
     */
    @JavascriptInterface
    public int getClientVersion() {
        try {

            String version = AConfig.getClientVersion();
            // The regex [.] matches a literal dot. Example: "1.2.3" splits into "1","2","3", joins
            // to "123" and returns 123. A blank or non-numeric version makes parseInt throw, and
            // the catch returns -1.
            String[] parts = version.split("[.]");
            String digits = "";
            for (int i = 0; i < parts.length; i++) {
                digits += parts[i];
            }
            return Integer.parseInt(digits);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    @JavascriptInterface
    public void startMQ(String nick_name, String avatar ) {
        if (normalActivity==null) {
            return;
        }
        // The first and last arguments are passed as empty strings; this overload adds only the
        // avatar to the nickname-only version below.
        MQUtils.startMQ("", avatar, nick_name, "");
    }

    @JavascriptInterface
    public void startMQ(String nick_name ) {
        if (normalActivity==null) {
            return;
        }
        MQUtils.startMQ("", "", nick_name, "");
    }

    /**
     * 获取sign
     * @param data
     * @param Nonce
     * @param secretKey
     * @return
     */
    @JavascriptInterface
    public String getSignData(String data, String Nonce, String secretKey) {
        // Signing is delegated entirely to AesUtils, with the key supplied by the page.
        return AesUtils.sign(data, Nonce, secretKey);
    }

    /**
     * 获取nonce
     * @return
     */
    @JavascriptInterface
    public String getNonceStr() {
        // A fresh random UUID in its 36-character hyphenated form, so each call gives a new value.
        return UUID.randomUUID().toString();
    }

    /**
     * 获取时间戳
     * @return
     */
    @JavascriptInterface
    public String getEt() {
        // Integer division drops the milliseconds before the offset is added. Example: 5,000,999
        // ms gives 5000 s, plus 300, returned as "5300".
        long expireTime = System.currentTimeMillis() / 1000 + 300;//加5分钟的超时时间
        return expireTime + "";
    }

    /**
     * 获取加密的data
     *
     * @param data
     * @return
     */
    @JavascriptInterface
    public String getAesEncrypData(String data) {
        // The result comes back unchanged from AesUtils after a debug log line.
        String encrypData = AesUtils.encrypt(data);
        LogUtils.d("getAesencrypData", "encrypt=" + encrypData);
        return encrypData;
    }

    /**
     * 获取解密的data
     *
     * @param data
     * @return
     */
    @JavascriptInterface
    public String getAesDncrypData(String data) {
        String decrypted = AesUtils.decrypt(data);
        LogUtils.d("getAesDncrypData", "decrypt=" + decrypted);
        return decrypted;
    }

    private static int getAgeByBirth(String birth) {    //传入参数(1993-09-28)

        int age = 0;

        try {
            Date birthDay = new SimpleDateFormat("yyyy-MM-dd").parse(birth);
            //当前时间
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            Calendar birthCal = Calendar.getInstance();
            birthCal.setTime(birthDay);

            //出生日期晚于当前时间，无法计算
            if (birthCal.after(cal)) {
                return age;
            }

            int yearNow = cal.get(Calendar.YEAR);  //当前年份
            int dayOfYearNow = cal.get(Calendar.DAY_OF_YEAR); //当前日期

            int yearBirth = birthCal.get(Calendar.YEAR);
            int dayOfYearBirth = birthCal.get(Calendar.DAY_OF_YEAR);

            age = yearNow - yearBirth;

            //今年生日还没到
            if (dayOfYearNow < dayOfYearBirth) {
                age--;
            }

        } catch (Exception e) {

        }

        return age;
    }


    /**
     * 复制公众号到粘贴板,打开微信
     *
     * @param gzhName 公众号名称
     */
    @JavascriptInterface
    @Deprecated
    public void launchWeixinGZH(String gzhName) {
        // Puts the given text on the clipboard and then starts the launcher activity of the fixed
        // component in cmp.
        ClipboardManager clipboard = (ClipboardManager) ContextUtils.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(gzhName);

        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets startActivity run from a context that is not an Activity, which is what
        // ContextUtils.getContext() may return.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        ContextUtils.getContext().startActivity(intent);

    }

    /**
     * 通用页面跳转
     *
     * @param json 页面参数
     */
    @JavascriptInterface
    public void goToPage(final String json) {
        LogUtils.log("goToPage json=" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // optString and optBoolean return "" and false for missing keys, so a JSON object
            // without "page" matches no branch.
            JSONObject jsonObject = new JSONObject(json);
            final String page = jsonObject.optString("page");
            final boolean needLogin = jsonObject.optBoolean("need_login");

            // The activity is read once here; if it has already been collected, the request is
            // dropped silently.
            Activity runActivity = normalActivity.get();

            if (runActivity != null) {
                runActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("wallet_balance".equals(page)) {

                        } else if ("with_draw_page".equals(page)) {


                        } else if ("go_login".equals(page)) {

                        }
                    }
                });
            }
        } catch (Exception e) {
            // Malformed JSON ends up here and is only printed, so the page gets no error back.
            e.printStackTrace();
        }

    }

    /**
     * 跳转到美洽客服界面
     */
    @JavascriptInterface
    public void jumpToMQ() {
        if (normalActivity==null){
            return;
        }
        JSONObject jsonObject = null;
        String nikeName = "";
        String gender = "";
        String avatarImg = "";
        try {
            // If mKefuInfo is missing or not valid JSON, the catch leaves all three fields empty
            // and the chat still opens with a blank profile.
            String kefuInfo = UnityInteractHelper.mKefuInfo;
            jsonObject = new JSONObject(kefuInfo);
            nikeName = jsonObject.optString("nikeName");
            avatarImg = jsonObject.optString("avatarImg");
            gender = jsonObject.optString("gender");
        } catch (Exception e) {

        }

        MQUtils.startMQ("", avatarImg, nikeName, gender);
        // The click is reported after the chat has been started, whether or not the profile
        // parsed.
        ReportUtils.onEvent("b_click_customer_service", null);
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void closePage() {
        // Called directly from the page on the bridge thread, and from backPage on the UI thread.
        // It only finishes the activity if it is still alive.
        if (normalActivity != null) {
            Activity runActivity = normalActivity.get();

            if (runActivity != null) {
                runActivity.finish();
            }
        }
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void backPage() {
        LogUtils.log("backPage");
        if (normalActivity == null) {
            LogUtils.log("backPage normalActivity null");
            return;
        }
        Activity runActivity = normalActivity.get();

        if (runActivity != null) {
            // canGoBack and goBack are WebView calls, so the decision is made on the UI thread.
            // Stepping back through history comes first, and the activity is closed only when the
            // history is empty.
            runActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebview != null) {
                        if (mWebview.canGoBack()) {
                            mWebview.goBack();
                        } else {
                            closePage();
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public boolean canBack() {
        if (mWebview != null) {
            // The page calls in on its bridge thread, and the WebView answers on the main thread only.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return mWebview.canGoBack();
            }
            FutureTask<Boolean> canGoBack = new FutureTask<>(mWebview::canGoBack);
            mWebview.post(canGoBack);
            try {
                // Blocks the bridge thread until the main thread runs the task. Interruption or a
                // failure inside canGoBack is logged, and the method falls through to false.
                return canGoBack.get();
            } catch (Exception e) {
                LogUtils.log("canBack " + e);
            }
        }
        return false;
    }

    /**
     * 设置激励视频广告监听
     */
    @JavascriptInterface
    public void setOnRewardAdListener(){
        // Only logs the call; no listener is stored.
        LogUtils.d(TAG, "setOnRewardAdListener");
    }

    @JavascriptInterface
    public void openRewardVideoAd2(String extra) {
    }

    @JavascriptInterface
    public void openRewardVideoAd1(String args) {
        if (normalActivity == null) {
            return;
        }
    }

    @JavascriptInterface
    public void openRewardVideoAd(String ad_id, int amount, String desc) {
    }

    @JavascriptInterface
    public void exitApp(){
        // Ends the whole process at once with status 0, without finishing activities through their
        // normal lifecycle.
        System.exit(0);
    }


    /**
     * 打点统计
     */
    @JavascriptInterface
    public void statistics(String json) {
        LogUtils.d(TAG, "statistics json=" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String eventName = jsonObject.optString("event_name");
            boolean need_td_upload = jsonObject.optBoolean("need_td_upload");
            JSONObject paramJson = jsonObject.optJSONObject("param");
            HashMap<String, String> params = new HashMap<>();
            if (paramJson != null) {
                // Every value in "param" is stored as a string, so {"a":1} becomes a:"1". A
                // missing or non-object "param" sends an empty map.
                Iterator<String> iterator = paramJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, paramJson.getString(key));
                }
            }
            // A missing "event_name" is reported as "". Invalid JSON lands in the catch, and no
            // event is sent.
            ReportUtils.onEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示Toast
     *
     * @param show 显示文本
     * @param isLong 是否长显示
     */
    @JavascriptInterface
    public void showToast(final String show, final boolean isLong) {
        try {
            // Cancelling the previous toast makes a quick second call replace the first instead of
            // waiting behind it.
            if (toast != null) toast.cancel();
            // Any exception here, such as one from a cleared activity reference, is swallowed, and
            // the page gets no error.
            toast = android.widget.Toast.makeText(normalActivity.get(), show, isLong ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * 设置值到粘贴板
     *
     * @param text target copy message
     */
    @JavascriptInterface
    public void copyDataToClipboard(String text) {
        if (ContextUtils.getContext() == null) {
            return;
        }
        try {
            LogUtils.d(TAG, "copyDataToClipboard:" + text);
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) ContextUtils.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labelled "text". Any failure while reaching the clipboard is swallowed.
            android.content.ClipData clipData = android.content.ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void setBackVisible(boolean isShow) {
        if (normalActivity==null) {
            return;
        }
    }

    /**
     * 设置监听onPause和onResume
     *
     * @param enable 是否监听 非0是监听，0是不监听
     */
    @JavascriptInterface
    public void setResumePauseListener(int enable) {
        LogUtils.d(TAG, "setResumePauseListener listener=" + enable);
        // Any non-zero value enables listening. Example: 2 gives true and 0 gives false.
        hasResumePauseListener = (enable != 0);
    }

    /**
     * 拦截返回事件
     *
     * @param isCanIntercept 是否拦截 <b>true</b> or <b>false</b>
     */

    @JavascriptInterface
    public void setInterceptorBack(boolean isCanIntercept) {
        LogUtils.d(TAG, "setInterceptorBack listener=" + isCanIntercept);
        isInterceptorBack = isCanIntercept;
    }

    /**
     *  设置提示弹窗参数
     * @param json
     */
    @JavascriptInterface
    public void setShowBackDialog(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // After a successful parse, all three fields are overwritten, with false or "" for
            // keys the page omits. If the JSON does not parse, the previous values stay untouched.
            isShowBackDialog = jsonObject.optBoolean("isShow", false);
            title = jsonObject.optString("title", "");
            msg = jsonObject.optString("msg", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void updateAccount() {
    }

    /**
     *  注册用户信息变化监听
     *
     */
    @JavascriptInterface
    public void registerUserInfoListener() {
        LogUtils.d(TAG, "registerUserInfoListener");
        // Only sets the flag; other code reads needNotifyWebViewForUserInfoChange to decide
        // whether to push changes to the page.
        needNotifyWebViewForUserInfoChange = true;
    }

    /**
     * 取消用户信息变化监听
     *
     */
    @JavascriptInterface
    public void unRegisterUserInfoListener() {
        LogUtils.d(TAG, "registerUserInfoListener");
        // Clears the flag that registerUserInfoListener sets.
        needNotifyWebViewForUserInfoChange = false;

    }


    @JavascriptInterface
    public void logout() {
    }





}
