/*
 * checkUpdate sends one GET with the app id in the query, and its callback decides whether to
 * prompt. The dialog appears only when code is 1, data is present, the server's version_code is
 * above the installed versionCode and the activity is not finishing. Network and parse failures
 * are only logged, so a failed check shows nothing and the user is never blocked.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.appconfig.AppConfigManager;
import com.android.utils.dialog.DialogHelper;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

/**
 * 版本更新检查<br>
 * 请求 URL_UPDATE?app_id=...，应答形如
 * {"code":1,"data":{"version_code":2,"version_name":"1.0.1","update_desc":"...","download_url":"https://..."}}；
 * version_code大于已安装版本时弹窗提示更新，点击更新用浏览器打开download_url。
 */
public class APKUpdateUtils {

    private static final String TAG = "APKUpdateUtils";
    public static final String URL_UPDATE = "https://confme." + AppConfigManager.getInstance().getBaseUrl() + "/update";

    private static final APKUpdateUtils instance = new APKUpdateUtils();

    public static APKUpdateUtils instance() {
        return instance;
    }

    /**
     * Uri.encode escapes characters such as '&' or spaces in appId so they cannot break the query
     * string.
     */
    public void checkUpdate(final Activity activity, String appId) {
        RetrofitHttpManager
                .get(URL_UPDATE + "?app_id=" + Uri.encode(appId))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        LogOut.debug(TAG, "checkUpdate error " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogOut.debug(TAG, "checkUpdate " + response);
                        try {
                            JSONObject json = JSON.parseObject(response);
                            JSONObject data = json.getJSONObject("data");
                            // getIntValue gives 0 for a missing code, so a body without code is
                            // dropped like any other non-1 code.
                            if (json.getIntValue("code") != 1 || data == null) {
                                return;
                            }
                            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                            // Example: installed 1 and server 2 shows the dialog; equal codes show
                            // nothing. The finishing check matters because the answer arrives
                            // later and the activity may already be closing.
                            if (data.getIntValue("version_code") > info.versionCode && !activity.isFinishing()) {
                                showUpdateDialog(activity, data);
                            }
                        } catch (Exception e) {
                            LogOut.debug(TAG, "checkUpdate parse error " + e.getMessage());
                        }
                    }
                });
    }

    private void showUpdateDialog(final Activity activity, JSONObject data) {
        final String url = data.getString("download_url");
        DialogHelper.showLeftAndRightBtnDialog(activity, "发现新版本 " + data.getString("version_name"),
                data.getString("update_desc"), "以后再说", "立即更新", 0, null,
                new DialogHelper.DialogBtnClickListener() {
                    @Override
                    public void clickLeftBtn() {
                    }

                    @Override
                    public void clickRightBtn() {
                        // With no download_url the update button opens nothing.
                        if (url == null || url.isEmpty()) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the browser open as its own task, apart from the game's.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
    }
}
