/*
 * Wraps YSDK guest login and its anti-addiction features. init runs once and installs three
 * listeners. The login listener shows a verification toast, shows DialogHelper's dialog once the
 * register window has been closed, or retries login, depending on the result flag. Anti-addiction
 * notices go to executeInstruction, which shows a dialog or a web popup and reports that it ran.
 * login calls init when needed and stops sending after three retries. startTimer and stopTimer
 * mark game start and end.
 */
package com.android.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.BaseApplication;
import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.uf41_2;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.unity3d.player.R;

public class YSDKUtils {
    private static final String TAG = "YSDKUtils";
    /**
     * Set before YSDKApi.init, so a repeat call returns at once; login reads it to run init
     * lazily.
     */
    public static boolean isInit = false;
    /**
     * Set by the register-window close listener and never cleared here; once true, a 3101 login
     * result shows the dialog.
     */
    private static boolean is_close = false;
    /**
     * Counts 3000 login results; login sends nothing once the count reaches 3.
     */
    private static int retry = 0;
    public static boolean mAntiAddictExecuteState;
    private YSDKUtils() {}

    public static void init() {
        if (isInit) return;
        isInit = true;
        YSDKApi.init();

        YSDKApi.setAntiAddictLogEnable(false);

        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet userLoginRet) {
                uf41_2.ᑙ(TAG,"OnLoginNotify  " + userLoginRet.toString());
                // Branches on the result flag; any other flag is only logged.
                if (userLoginRet.flag == 3103) {
                    MultiProcessBoxTracker.onEvent("u_show_register_dialog",null);
                    Toast.makeText(BaseApplication.getContext(),"您的账号没有进行实名认证，请完成实名认证后重试",Toast.LENGTH_LONG).show();
                }else if (userLoginRet.flag == 3101) {
                    if (is_close) DialogHelper.showATDialog();
                } else if (userLoginRet.flag == 3000) {
                    retry++;
                    // login checks retry itself, so this chain of calls ends once three 3000
                    // results have been counted.
                    login();
                }
            }

            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {

            }

            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {

            }
        });

        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
                uf41_2.ᑙ(TAG, "onLoginLimitNotify   " + antiAddictRet.toString());
                executeInstruction(antiAddictRet);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
                uf41_2.ᑙ(TAG, "onTimeLimitNotify   " + antiAddictRet.toString());
                // Time-limit notices act only when ret is 0, while login-limit notices are always
                // passed on.
                if (antiAddictRet.ret == 0) {
                    executeInstruction(antiAddictRet);
                }
            }
        });

        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
            @Override
            public void onWindowClose() {
                is_close = true;
            }
        });
    }

    private static void executeInstruction(AntiAddictRet antiAddictRet) {
        // Copied into a final local so the popup's click listener can read it later.
        final int modal = antiAddictRet.modal;
        switch (antiAddictRet.type) {
            case 1:
            case 2:
                // This flag stops a second instruction from stacking a dialog or popup while one
                // is showing. For types 1 and 2 it keeps whatever showATDialog returns, and the
                // dialog's button clears it.
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = DialogHelper.showATDialog(antiAddictRet);
                    // Reported whenever the dialog step runs, whether or not showATDialog returned
                    // true.
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    // The flag is set once an activity can host the popup; its close button clears it.
                    Activity currentActivity = ActivityManagerUtils.getInstance().getCurrentActivity();
                    // With no current activity the notice is dropped and the flag stays false, so
                    // a later notice can try again.
                    if (null == currentActivity) return;
                    mAntiAddictExecuteState = true;
                    final View view = View.inflate(currentActivity, R.layout.pop_window_web_layout, null);
                    WebView webView = view.findViewById(R.id.pop_window_webview);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // A plain WebViewClient keeps page navigation inside this WebView, which loads
                    // the notice's url with JavaScript enabled.
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(antiAddictRet.url);
                    // Fixed 1000 by 1000 pixel popup, and outside taps do not dismiss it.
                    final PopupWindow popupWindow = new PopupWindow(view, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    Button button = view.findViewById(R.id.pop_window_close);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When modal is 1, closing the popup also logs the user out of YSDK.
                            if (modal == 1) {
                                YSDKApi.logout();
                            }
                            popupWindow.dismiss();
                            mAntiAddictExecuteState = false;
                        }
                    });
                    popupWindow.showAtLocation(view, Gravity.CENTER,0,0);
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
    }

    public static void login() {
        if (!isInit) init();
        // Example: with retry at 0, 1 or 2 a request is sent; at 3 the call returns, so a first
        // attempt is followed by at most two retries.
        if (retry >= 3) return;
        MultiProcessBoxTracker.onEvent("u_click_antian_login",null);
        YSDKApi.login(ePlatform.Guest);
    }

    public static void startTimer() {
        // Plain pass-through to YSDK with no isInit check, and stopTimer likewise marks the end.
        YSDKApi.setAntiAddictGameStart();
    }

    public static void stopTimer() {
        YSDKApi.setAntiAddictGameEnd();
    }
}
