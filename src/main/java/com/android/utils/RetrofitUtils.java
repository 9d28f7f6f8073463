/*
 * Configures the shared RetrofitHttpManager for the application: 60-second read and connect
 * timeouts, three retries with a 500 ms retry delay increment, a fixed base URL, empty common
 * headers and params, and three interceptors. The URL parameter interceptor gets a ConfigInterface
 * that returns an empty Y id and reads the user ID from UnityInteractHelper.mUserId.
 */
package com.android.utils;

import com.BaseApplication;
import com.android.UnityInteractHelper;
import com.appbox.retrofithttp.ConfigInterface;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.interceptors.GzipRequestInterceptor;
import com.appbox.retrofithttp.interceptors.HttpHeaderInterceptor;
import com.appbox.retrofithttp.interceptors.UrlCommonParamsInterceptor;
import com.appbox.retrofithttp.model.HttpHeaders;
import com.appbox.retrofithttp.model.HttpParams;

public class RetrofitUtils {

    public static void init(BaseApplication app) {
        // init must run before getInstance, whose instance the chain below configures.
        RetrofitHttpManager.init(app);
        RetrofitHttpManager.getInstance().debug("RetrofitHttpManager", false)
                .setReadTimeOut(60 * 1000)//            * 读取超时时间
                .setConnectTimeout(60 * 1000)//          * 连接超时时间
                .setRetryCount(3)//                      * 超时重试次数
                .setRetryIncreaseDelay(500)//            * 超时重试叠加延时
                .setBaseUrl("https://game-extra-app.example/")//    * 设置服务器地址
                .addCommonHeaders(new HttpHeaders())//   * 设置全局公共头
                .addCommonParams(new HttpParams())//     * 设置全局公共参数
                .addInterceptor(new GzipRequestInterceptor())
                .addInterceptor(new HttpHeaderInterceptor())
                .addInterceptor(new UrlCommonParamsInterceptor(new ConfigInterface() {
                    @Override
                    public String getYId() {
                        return "";
                    }

                    @Override
                    public String getUserId() {
                        return UnityInteractHelper.mUserId;
                    }
                }, ""));
    }
}
