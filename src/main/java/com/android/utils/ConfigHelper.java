/*
 * Fetches a remote switch configuration with one HTTP GET, checks the JSON answer and keeps both
 * the raw text and the parsed switches in static fields that other code reads later.
 * getConfigEntity starts the request and reports through an optional callback. Only an answer
 * whose code is 1 and that carries a data object replaces configResult and configEntity, so a
 * failed or malformed fetch leaves the previous values in place. isForbidScreen and
 * getConfigResult only read that shared state and give false or an empty string until a fetch
 * succeeds.
 */
package com.android.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.appconfig.AppConfigManager;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

/**
 * 远程开关配置<br>
 * 请求 URL_CONFIG，应答形如 {"code":1,"data":{"location_flag":false,"sm_flag":true,...}}；
 * 原始应答文本由getConfigResult()交给游戏，data解析为ConfigEntity。
 */
public class ConfigHelper {

    private static final String TAG = "ConfigHelper";

    /**
     * Built once, when the class is first loaded, from the base URL AppConfigManager holds at that
     * moment; a later change of base URL does not reach it.
     */
    public static final String URL_CONFIG = "https://confme." + AppConfigManager.getInstance().getBaseUrl() + "/config";

    /**
     * 最近一次成功拉取的配置，未拉取成功前为null
     */
    public static ConfigEntity configEntity;
    /**
     * Starts empty, so callers get an empty string rather than null before the first successful
     * fetch.
     */
    private static String configResult = "";

    /**
     * fastjson fills these fields by name from the data object, so a switch absent from the answer
     * stays false.
     */
    public static class ConfigEntity {
        public boolean location_flag;
        public boolean sm_flag;
        public boolean td_flag;
        public boolean ysdk_flag;
        public boolean hs_flag;
        public boolean tly_flag;
        public boolean dir_flag;
        public boolean ck_flag;
        // 为true时不展示开屏广告
        public boolean forbid_screen;
    }

    public interface ConfigCallback {
        void onSuccess(ConfigEntity configEntity);

        void onError(Exception e);
    }

    public static String getConfigResult() {
        return configResult;
    }

    public static boolean isForbidScreen() {
        return configEntity != null && configEntity.forbid_screen;
    }

    /**
     * The context argument is not read; the result arrives asynchronously, and callback may be
     * null.
     */
    public static void getConfigEntity(Context context, final ConfigCallback callback) {
        RetrofitHttpManager
                .get(URL_CONFIG)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        LogOut.debug(TAG, "config error " + e.getMessage());
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogOut.debug(TAG, "config " + response);
                        ConfigEntity entity;
                        try {
                            JSONObject json = JSON.parseObject(response);
                            // An answer like {"code":0} or one without data becomes an exception,
                            // so it takes the same error path as unparsable text.
                            if (json.getIntValue("code") != 1 || json.getJSONObject("data") == null) {
                                throw new IllegalStateException("bad config: " + response);
                            }
                            entity = json.getJSONObject("data").toJavaObject(ConfigEntity.class);
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                            return;
                        }
                        // Shared state is written only after parsing succeeded, so the raw text
                        // and the parsed entity always come from the same answer.
                        configResult = response;
                        configEntity = entity;
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }
                });
    }
}
