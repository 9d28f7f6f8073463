/*
 * Builds a two-button confirmation dialog for an app ad's download and routes its buttons to a
 * listener the caller passes in. The host context comes from the activity tracker first. The
 * title, message and button labels are fixed Chinese text, and the app name goes into the message
 * when one is known.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * Dialogs of the union SDK.
 */
public final class UnionSDKDialog {

    private UnionSDKDialog() {
    }

    /**
     * onCancel runs for the negative button and onDownload for the positive one. No cancel or
     * dismiss listener is set, so closing the dialog any other way calls neither.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    /**
     * Builds (does not show) the dialog that asks before an app ad's download starts. It is built
     * on the activity in front when there is one, else on the given context.
     */
    public static Dialog showDownloadSureDialog(Context context, OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // The name prefers defaultAppName and falls back on title when it is empty. A null adInfo
        // gives a null name, and so the generic question.
        String appName = adInfo == null ? null : (TextUtils.isEmpty(adInfo.defaultAppName) ? adInfo.title : adInfo.defaultAppName);
        String message = TextUtils.isEmpty(appName) ? "确认下载该应用？" : "确认下载「" + appName + "」？";
        return new AlertDialog.Builder(activity != null ? activity : context)
                .setTitle("下载提示")
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }
                })
                .create();
    }
}
