/*
 * Decides on each launch whether to show the privacy consent dialog, and reports the user's choice
 * through OnPrivacyListener. The stored flag is_first_enter, read as true when it was never saved,
 * picks the path. Once the flag is cleared, the listener hears at once that consent already
 * exists. Otherwise the dialog's buttons forward refusal and the two link clicks, and the
 * dismissal is checked against the flag to recognise consent.
 */
package com.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.SpUtils;

/**
 * 用户协议处理<br>
 * 首次启动（is_first_enter为true）弹出隐私弹窗，之后的启动直接回调onAgreeAlready。
 */
public class HandlePrivacyUtils {

    public interface OnPrivacyListener {
        void onAgreeAndEnter();

        void onAgreeAlready();

        void onRefuseAndExist();

        void onClickPrivacy();

        void onClickUserRule();
    }

    /**
     * listener must not be null, since every path calls it.
     */
    public static void handleUserAgreement(Activity activity, final OnPrivacyListener listener) {
        if (!SpUtils.getBoolean("is_first_enter", true)) {
            listener.onAgreeAlready();
            return;
        }
        Dialog dialog = DialogHelper.showPrivacyDialog(activity, new DialogHelper.OnPrivacyBtnClickListener() {
            @Override
            public void onSingleBtnClick() {
                listener.onRefuseAndExist();
            }

            @Override
            public void onClickPrivacy() {
                listener.onClickPrivacy();
            }

            @Override
            public void onClickUserRule() {
                listener.onClickUserRule();
            }
        });
        // 同意按钮只清除is_first_enter并关闭弹窗，所以在关闭时按该标记区分同意与拒绝
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // 弹窗对象会被DialogHelper复用，只响应这一次关闭
                ((Dialog) d).setOnDismissListener(null);
                // A dismissal that leaves the flag set reports nothing here.
                if (!SpUtils.getBoolean("is_first_enter", true)) {
                    listener.onAgreeAndEnter();
                }
            }
        });
    }
}
