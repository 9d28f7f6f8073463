/*
 * Sets up the AppReportEngine analytics engine and routes events to it. init runs once and
 * registers a controller through which the engine reads the SM id, the OAID from GlobalConfig, and
 * user info parsed from the stored JSON; it then reports the launch events. While the
 * is_first_enter flag in SpUtils is true, onEvent writes events to a JSON list under
 * key_tracker_cache instead of sending them, and page events are dropped. Once the flag is false,
 * events go straight to the engine with the user fields added by appendCommonParams.
 */
package com.android.utils;

import android.text.TextUtils;

import com.BaseApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.ChannelUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.SpUtils;
import com.g.is.AppCustomController;
import com.g.is.AppReportEngine;
import com.g.is.UserInfo;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportUtils {

    private static final String TAG = "ReportBoxTracker";

    /**
     * Read by the engine's controller and by appendCommonParams only when an event is built, so
     * values set after init still apply to later events.
     */
    private static String mSm_id;
    private static String mUserinfo;

    public static void setSmId(String sm_id) {
        mSm_id = sm_id;
    }

    public static void setUserinfo(String data) {
        mUserinfo = data;
    }


    /**
     * Guards init against repeated calls; nothing in this class resets it.
     */
    private static boolean isInit = false;

    public static void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        AppReportEngine.CBuilder cBuilder = new AppReportEngine.CBuilder();
        cBuilder.setChannel(ChannelUtils.getChannel(BaseApplication.getContext()))
                .setDebug(false)
                .setProject(AppConfigManager.getInstance().getSlsProject())
                .setLogStoreName(AppConfigManager.getInstance().getSlsLogStoreName())
                .setSdkversion(AdUnionTool.getSdkVersionName())
                .setAppCustomController(new AppCustomController() {
                    @Override
                    public String getSmId() {
                        return mSm_id;
                    }

                    @Override
                    public String getOaid() {
                        return GlobalConfig.getInstance().getOaid();
                    }

                    @Override
                    public UserInfo getUserInfo() {
                        // Parsed again on each call, so the engine sees the latest string passed
                        // to setUserinfo.
                        return UserInfo.fromJson(mUserinfo);
                    }
                });
        AppReportEngine.initialize(BaseApplication.getContext(), cBuilder);
        HashMap<String, String> launchParams = new HashMap<>();
        launchParams.put("to_page", PageConstants.P_SPLASH);
        // The launch is reported on two paths with the same map: through MultiProcessBoxTracker as
        // b_launch_app and through ReportHandler as app_launch.
        MultiProcessBoxTracker.onEvent("b_launch_app", launchParams);

        ReportHandler.onCoreEvent("app_launch", launchParams);
    }

    public static final String TIME_P = "time_p";

    public static void onEvent(final String eventName, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Defaults to true when the key was never written, so events are cached until something
        // stores false.
        boolean is_first_enter = SpUtils.getBoolean("is_first_enter", true);
        LogUtils.d("AppReportEngine", is_first_enter + "");
        if (is_first_enter) {
            // 首次进入前的事件先缓存起来
            final Map<String, String> finalParams = params;
            // Each event starts its own thread that reads, appends to and rewrites the whole list,
            // under the same lock as MultiProcessBoxTracker, so no entry overwrites another.
            ThreadPriorityFactory.newThread("tracker_cache", new Runnable() {
                @Override
                public void run() {
                    synchronized (MultiProcessBoxTracker.class) {
                        String savedJson = SpUtils.getString("key_tracker_cache", "");
                        List<String> list = new ArrayList<>();
                        if (!TextUtils.isEmpty(savedJson)) {
                            // Each cached entry is a JSON string of its own: an event a with
                            // params k=v becomes an object with event_name a and params holding
                            // the string {"k":"v"}, so params are JSON-encoded twice.
                            JSONArray objects = JSONArray.parseArray(savedJson);
                            for (int i = 0; i < objects.size(); i++) {
                                list.add(objects.get(i).toString());
                            }
                        }

                        Map<String, String> map = new HashMap<>();
                        map.put("event_name", eventName);
                        map.put("params", JSON.toJSONString(finalParams));

                        list.add(JSON.toJSONString(map));
                        String cacheJson = JSON.toJSONString(list);
                        LogUtils.d("saveString", cacheJson);
                        SpUtils.putString("key_tracker_cache", cacheJson);
                    }

                }
            }).start();
            // The cached entry carries no common user fields, because appendCommonParams runs only
            // on the direct path below.
            return;
        }
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            LogUtils.d(TAG, "eventName= " + eventName);
            appendCommonParams(params);
            // Any exception from the engine or from the parameter step is logged and dropped.
            AppReportEngine.getAppReportEngine().onEvent(eventName, params);
        } catch (Exception e) {
            LogUtils.d(TAG, "error=" + e.getMessage());
        }
    }


    /**
     * Before the first enter, the page event is discarded rather than cached as onEvent does.
     * Otherwise it adds the user fields and act_page to the caller's map, changing that map in
     * place.
     */
    public static void onPageResume(String actPage, Map<String, String> map) {
        boolean is_first_enter = SpUtils.getBoolean("is_first_enter", true);
        if (is_first_enter) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        appendCommonParams(map);
        map.put("act_page", actPage);
        AppReportEngine.getAppReportEngine().onEvent("b_entry_page", map);
        LogUtils.d(TAG, "eventName=" + "b_entry_page" + " act_page=" + actPage);
    }

    public static void onPagePause(String actPage, Map<String, String> map) {
        boolean is_first_enter = SpUtils.getBoolean("is_first_enter", true);
        if (is_first_enter) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        appendCommonParams(map);
        map.put("act_page", actPage);
        // Leave events go through onEventNow, while entry events go through onEvent.
        AppReportEngine.getAppReportEngine().onEventNow("b_leave_page", map);
        LogUtils.d(TAG, "eventName=" + "b_leave_page" + " act_page=" + actPage);
    }

    /**
     * Adds nothing when no user info was set or the string fails to parse. Parsed values overwrite
     * any caller keys with the same names, such as user_id.
     */
    private static void appendCommonParams(Map<String, String> map) {
        if (TextUtils.isEmpty(mUserinfo)) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        try {
            UserInfo userInfo = UserInfo.fromJson(mUserinfo);
            if (userInfo != null) {
                map.put("is_travel", userInfo.getIsTravel() + "");
                map.put("user_id", userInfo.getUserId());
                map.put("gender", userInfo.getGender());
                map.put("create_time", userInfo.getCreateTime());
            }
        } catch (Exception e) {

        }
    }

}
