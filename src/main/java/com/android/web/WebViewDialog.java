package com.android.web;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.LogUtils;
import com.unity3d.player.R;

/**
 * Full-screen dialog that shows a web page (privacy policy, user agreement, help center) under a
 * title bar with a close control. The page runs JavaScript and reaches the app through
 * {@link InJavaScriptLocalObj}, registered as {@link #JS_NAME}; the page's close closes this dialog.
 * Back goes back in the page history first and closes the dialog on the first page, unless the
 * page intercepts it: then back does nothing, or asks with the page's back dialog.
 */
public class WebViewDialog extends Dialog {

    private static final String TAG = "WebViewDialog";
    /** Name of the JS bridge object in the page: window.android. */
    public static final String JS_NAME = "android";

    private final TextView mTitle;
    private final WebView mWebView;
    private final InJavaScriptLocalObj mJsObj;

    public WebViewDialog(Activity activity) {
        super(activity, R.style.BaseDialog);
        setContentView(R.layout.pop_window_web_layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT in both directions makes the dialog cover the whole window.
        window.setAttributes(params);

        mTitle = findViewById(R.id.tv_title);
        mWebView = findViewById(R.id.pop_window_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside the dialog instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The page's close call dismisses this dialog. The flags and texts read in onKeyDown are
        // fields of this object.
        mJsObj = new InJavaScriptLocalObj(activity, mWebView) {
            @Override
            @JavascriptInterface
            public void closePage() {
                dismiss();
            }
        };
        // Registered before setData loads a page, so window.android exists from the first page.
        mWebView.addJavascriptInterface(mJsObj, JS_NAME);

        findViewById(R.id.pop_window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param type 0 privacy policy, 1 user agreement, 2 help center; other pages any other value
     */
    public void setData(String title, String url, int type) {
        LogUtils.d(TAG, "setData type=" + type + " url=" + url);
        mTitle.setText(title);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checked before history, so an intercepting page stops back from both navigating and
        // closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && mJsObj.isInterceptorBack) {
            if (mJsObj.isShowBackDialog) {
                // "取消" does nothing. "离开" closes through closePage, the same as the page's own
                // close.
                DialogHelper.showLeftAndRightBtnDialog(getContext(), mJsObj.title, mJsObj.msg, "取消", "离开", 0, null,
                        new DialogHelper.DialogBtnClickListener() {
                            @Override
                            public void clickLeftBtn() {
                            }

                            @Override
                            public void clickRightBtn() {
                                mJsObj.closePage();
                            }
                        });
            }
            // Back is consumed in both cases, so the dialog stays open unless "离开" is chosen.
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // On the first page, the default handling closes the dialog.
        return super.onKeyDown(keyCode, event);
    }
}
