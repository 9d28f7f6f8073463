/*
 * Builds and shows the app's modal dialogs: permission tips, a full-screen notice, a two-button
 * confirm, anti-addiction notices, a top permission banner and a privacy consent screen whose two
 * links open web pages in a WebViewDialog. Each method inflates its own layout, fills the text
 * views from arguments or string resources and wires button clicks. Most methods use a fresh local
 * Dialog, but showPermissionDesDialog and showPrivacyDialog share the static dialog field, so
 * calling one can swap the instance the other had. Clicks report events through ReportUtils or
 * MultiProcessBoxTracker, and the anti-addiction buttons can send a local "logout" broadcast.
 */
package com.android.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.BaseApplication;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.ReportUtils;
import com.android.utils.YSDKUtils;
import com.android.utils.appsize.MarketJumpUtils;
import com.android.web.WebViewDialog;
import com.appbox.baseutils.u76d;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class DialogHelper {

    /**
     * The dialog shared by showPermissionDesDialog and showPrivacyDialog; the other methods use
     * local dialogs and never touch this field.
     */
    private static Dialog dialog;

    /**
     * Callbacks for showLeftAndRightBtnDialog; each runs after dismiss() has been called on the
     * dialog.
     */
    public interface DialogBtnClickListener {

        void clickLeftBtn();

        void clickRightBtn();
    }

    /**
     * 拒绝去激活窗口
     *
     * @param context
     */
    public static Dialog showPermissionTipsDialog(Context context) {
        // Passing null content keeps whatever text the layout already holds.
        return showPermissionTipsDialog(context, null);
    }

    /**
     * The dialog is not cancelable, so back or an outside tap does not close it; only the close
     * button or the OK button does, and OK first opens the app's permission page.
     */
    public static Dialog showPermissionTipsDialog(Context context, String content) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);

        TextView tvContent = dialog.findViewById(R.id.tv_permisstion_content);
        TextView btnClose = dialog.findViewById(R.id.btn_close);
        TextView btnOK = dialog.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去设置页
                MarketJumpUtils.jumpAppPermissionPage(context);
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Shows a full-screen notice that cannot be closed by the user when delayTime > 0 (it closes
     * itself after delayTime seconds); otherwise it shows an exit button that ends the app.
     */
    public static void showNoticeContentDialg(final UnityPlayerActivity activity, String content, long delayTime) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_notice_content_dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置宽高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        dialog.setCancelable(false);
        // Returning true consumes every key, back included, so together with setCancelable(false)
        // only the timer or the exit button can close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        ImageView dialogExist = dialog.findViewById(R.id.dialog_exist);
        TextView tvContent = dialog.findViewById(R.id.tv_notice);
        tvContent.setText(content);

        // delayTime is in seconds: 3 gives postDelayed 3000 ms, while 0 or a negative value takes
        // the exit-button branch.
        if (delayTime > 0) {
            dialogExist.setVisibility(View.GONE);

            dialogExist.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Activity.isDestroyed exists only from API 17, so older devices dismiss
                        // without checking whether the activity is still alive.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (activity != null && !activity.isDestroyed()) {
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            }, delayTime * 1000);
        } else {
            dialogExist.setVisibility(View.VISIBLE);
            dialogExist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (activity != null && !activity.isDestroyed()) {
                                activity.finish();
                            }
                        } else {
                            activity.finish();
                        }
                        // System.exit(0) ends the whole process after finishing the activity, not
                        // only this screen.
                        System.exit(0);
                    } catch (Exception e) {
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * @param context            弹窗的上下文
     * @param content            显示的内容
     * @param leftBtnText        左侧按钮的文字
     * @param rightBtnText       右侧按钮的文字
     * @param localIconId        本地图片id
     * @param onDismissListener  窗口消失监听事件
     * @param dialogBtnClickCall 按钮点击监听事件
     * @return
     */
    public static Dialog showLeftAndRightBtnDialog(Context context, String content, String desc, String
            leftBtnText, String rightBtnText, int localIconId,
                                                   DialogInterface.OnDismissListener onDismissListener,
                                                   final DialogBtnClickListener dialogBtnClickCall) {

        // desc is a second text line; it and content are each hidden when empty, so a dialog can
        // show only buttons.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);

        TextView contentText = dialog.findViewById(R.id.content_text);
        TextView btnLeft = dialog.findViewById(R.id.btn_left);
        TextView btnRight = dialog.findViewById(R.id.btn_right);

        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }

        btnLeft.setText(leftBtnText);
        btnRight.setText(rightBtnText);

        TextView tv_desc = dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(desc)) {
            tv_desc.setVisibility(View.GONE);
        } else {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(desc);
        }

        ImageView ivHeader = dialog.findViewById(R.id.icon);
        // Both -1 and 0 mean no icon, so 0 hides the image view just like -1.
        if (localIconId != -1 && localIconId != 0) {
            ivHeader.setVisibility(View.VISIBLE);
            ivHeader.setImageResource(localIconId);
        } else {
            ivHeader.setVisibility(View.GONE);
        }
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses first and then calls its callback if one was given, so a
                // null listener yields plain close buttons.
                dialog.dismiss();
                if (dialogBtnClickCall != null) {
                    dialogBtnClickCall.clickLeftBtn();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogBtnClickCall != null) {
                    dialogBtnClickCall.clickRightBtn();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Returns false without showing anything when no current activity is tracked; otherwise it
     * shows title and content from info and returns true.
     */
    public static boolean showATDialog(AntiAddictRet info) {
        Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_anti);
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.title);
        title.setText(info.title);

        TextView content = dialog.findViewById(R.id.tv_desc);
        content.setText(info.content);

        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is cleared on every click, whatever info.type is.
                YSDKUtils.mAntiAddictExecuteState = false;
                // Only type 2 logs "u_close_app" and broadcasts "logout"; other types just close
                // the dialog.
                if (info.type == 2) {
                    MultiProcessBoxTracker.onEvent("u_close_app", null);
                    Intent intent = new Intent("logout");
                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
                }
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Same layout as the other showATDialog with fixed title and text, but its button always logs
     * "u_close_app" and broadcasts "logout".
     */
    public static boolean showATDialog() {
        Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_anti);
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.title);
        title.setText("游戏温馨提示");

        TextView content = dialog.findViewById(R.id.tv_desc);
        content.setText("根据国家防沉迷通知的相关要求，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录游戏");

        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MultiProcessBoxTracker.onEvent("u_close_app", null);
                Intent intent = new Intent("logout");
                LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Null title and content keep the layout's default texts.
     */
    public static Dialog showPermissionDesDialog(Context context) {
        return showPermissionDesDialog(context, null, null);
    }

    /**
     * Shares one static dialog with showPrivacyDialog. A dialog that is not on screen is made anew
     * for the given context. If that dialog is already on screen, it is returned as is and the
     * title and content are left unchanged.
     */
    public static Dialog showPermissionDesDialog(Context context, String title, String content) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context, R.style.BaseDialog);
        }
        if (dialog.isShowing()) {
            return dialog;
        }
        dialog.setContentView(R.layout.dialog_permission_desc);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置宽高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // Full width, wrapped height and top gravity show the dialog as a banner across the top of
        // the screen.
        window.setGravity(Gravity.TOP);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        TextView tvContent = dialog.findViewById(R.id.tv_permission_content);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 隐私选择界面
     *
     * @param activity
     * @param listener
     */
    public static Dialog showPrivacyDialog(final Activity activity, OnPrivacyBtnClickListener listener) {
        // Shares the static dialog with showPermissionDesDialog, made anew unless it is showing.
        // The content view is replaced on every call, and a dialog that is already showing only
        // gets new views, with no second show and no second show event.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(activity, R.style.BaseDialog);
        }
        // The content view is set on each call, so earlier views and listeners on a reused dialog
        // are replaced.
        dialog.setContentView(R.layout.activity_privacy);
        dialog.setCancelable(false);
        final TextView content = dialog.findViewById(R.id.txt_privacy);
        final TextView disagree = dialog.findViewById(R.id.txt_disagree);
        final TextView agree = dialog.findViewById(R.id.txt_agree);
        final TextView txtCommon = dialog.findViewById(R.id.txt_common);
        TextView txtCommonTwo = dialog.findViewById(R.id.txt_common_two);
        txtCommonTwo.setText(activity.getString(R.string.privacy_txt2));
        txtCommon.setText(getPrivacyTxt(activity));
        content.setText(activity.getString(R.string.txt_yd));
        // The text is built as txt_yd, the privacy link, txt_he, the agreement link and txt_lj,
        // appended in that order.
        SpannableString privacyLink = new SpannableString(activity.getString(R.string.click_privacy));
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ReportUtils.onEvent("u_click_show_privacy", null);
                showPrivacyContentDialog(activity, activity.getString(R.string.dialog_privacy_title), AppConfigManager.getInstance().getUrlPrivacy(), 0);
                if (listener != null) {
                    listener.onClickPrivacy();
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link look: the colour comes from privacy_click and there
                // is no underline. dealSpan repeats this so both links match.
                ds.setColor(activity.getResources().getColor(R.color.privacy_click));
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole link string, so every character of click_privacy is clickable.
        privacyLink.setSpan(privacySpan, 0, privacyLink.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(privacyLink);
        content.append(activity.getString(R.string.txt_he));
        SpannableString dealLink = new SpannableString(activity.getString(R.string.click_deal));
        ClickableSpan dealSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ReportUtils.onEvent("u_click_show_agreement", null);
                String url = AppConfigManager.getInstance().getUrlDeal();
                showPrivacyContentDialog(activity, activity.getString(R.string.dialog_deal_title),url,1);
                if (listener != null) {
                    listener.onClickUserRule();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.privacy_click));
                ds.setUnderlineText(false);
            }
        };
        dealLink.setSpan(dealSpan, 0, dealLink.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(dealLink);
        content.append(activity.getString(R.string.txt_lj));
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans and
        // both links would do nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagree reports the event, tells the listener, then dismisses whatever dialog
                // the static field holds at click time.
                ReportUtils.onEvent("b_click_cancel", null);
                if (listener != null) {
                    listener.onSingleBtnClick();
                }
                dialog.dismiss();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agree reports and closes the dialog but never calls the listener.
                ReportUtils.onEvent("b_click_enter", null);
                u76d.ಆ("is_first_enter",false);
                dialog.dismiss();
            }
        });
        // The show event is reported only when this call actually shows the dialog, not when a
        // showing dialog is reused.
        if (dialog != null && !dialog.isShowing()) {
            ReportUtils.onEvent("b_provicy_show", null);
            dialog.show();
        }
        return dialog;
    }

    /**
     * onSingleBtnClick comes from the disagree button; onClickPrivacy and onClickUserRule come
     * from the two links after their web dialog has been opened.
     */
    public interface OnPrivacyBtnClickListener {
        void onSingleBtnClick();

        void onClickPrivacy();

        void onClickUserRule();
    }

    /**
     * Joins the prefix string, the configured app name and the suffix string, with no separators
     * added.
     */
    private static String getPrivacyTxt(Activity activity) {
        return activity.getString(R.string.privacy_txt_hy) + AppConfigManager.getInstance().getAppName() + activity.getString(R.string.privacy_txt);
    }

    /**
     * type 0 reports u_watch_rule with rule_type privacy, 1 with agreement, 2 reports the help
     * center event, and any other value reports nothing; type is also passed on to the
     * WebViewDialog.
     */
    public static Dialog showPrivacyContentDialog(final Activity activity, String title, String webUrl,int type) {
        if (type == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("rule_type", "privacy");
            ReportUtils.onEvent("u_watch_rule", map);
        } else if (type == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("rule_type", "agreement");
            ReportUtils.onEvent("u_watch_rule", map);
        } else if (type == 2) {
            ReportUtils.onEvent("b_show_help_center", null);
        }
        // The WebViewDialog is returned after show() so the caller can dismiss it.
        WebViewDialog webViewDialog = new WebViewDialog(activity);
        webViewDialog.setData(title, webUrl, type);
        webViewDialog.show();
        return webViewDialog;
    }
}
