// Stand-in for the YSDK sign-in and anti-addiction SDK (not served by any registry): a guest login
// answers OnLoginNotify at once with an open id derived from the package and ANDROID_ID, or with the flag
// that the host set for it; the play time between game start and end is counted. Limit notices come only
// from the host (the console's ysdk line).
package com.tencent.ysdk.api;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.BaseApplication;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class YSDKApi {

    private static final String TAG = "YSDK";
    private static final int FLAG_SUCCESS = 0;
    private static final int FLAG_NOT_INIT = -1;

    private static boolean initialised;
    private static boolean logEnabled;
    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;
    private static AntiRegisterWindowCloseListener windowCloseListener;
    private static UserLoginRet loginRet;
    private static int nextLoginFlag = FLAG_SUCCESS;
    private static long gameStart;
    private static long playMillis;

    public static void init() {
        initialised = true;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        logEnabled = enable;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        windowCloseListener = listener;
    }

    /** Set by the host: the next login answers with this flag. */
    public static void answerNextLogin(int flag) {
        nextLoginFlag = flag;
    }

    /** Raised by the host: a time-limit notice (ret 0) to the registered listener; false when none is registered. */
    public static boolean noticeTimeLimit(int type, String title, String content, String url, int modal) {
        if (antiAddictListener == null) {
            return false;
        }
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.title = title;
        ret.content = content;
        ret.url = url;
        ret.modal = modal;
        antiAddictListener.onTimeLimitNotify(ret);
        return true;
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform;
        int flag = nextLoginFlag;
        nextLoginFlag = FLAG_SUCCESS;
        if (!initialised) {
            ret.flag = FLAG_NOT_INIT;
            ret.msg = "not initialised";
        } else if (flag != FLAG_SUCCESS) {
            ret.flag = flag;
            ret.msg = "failed";
        } else {
            Context context = BaseApplication.getContext();
            String androidId = context == null ? ""
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = platform + "|" + (context == null ? "" : context.getPackageName()) + "|" + androidId;
            ret.flag = FLAG_SUCCESS;
            ret.msg = "success";
            ret.open_id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            loginRet = ret;
        }
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    public static void logout() {
        loginRet = null;
        gameEnd();
    }

    public static void setAntiAddictGameStart() {
        if (loginRet != null && gameStart == 0) {
            gameStart = System.currentTimeMillis();
        }
    }

    public static void setAntiAddictGameEnd() {
        gameEnd();
    }

    /**
     * This only logs, and only when logging is on; the YSDK reports the executed instruction to
     * its server.
     */
    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        if (logEnabled) {
            Log.d(TAG, "executed " + ret + " at " + timestamp);
        }
    }

    /**
     * This only logs; the YSDK takes back the result of its QQ or WeChat login screen here, and
     * this stub never opens one.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (logEnabled) {
            Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        }
    }

    private static void gameEnd() {
        if (gameStart != 0) {
            playMillis += System.currentTimeMillis() - gameStart;
            gameStart = 0;
            if (logEnabled) {
                Log.d(TAG, "played " + playMillis + " ms");
            }
        }
    }
}
