/*
 * Sends analytics events to AppReportEngine unless the stored "is_first_enter" flag is true, and
 * that flag defaults to true when it is unset. In that state, onEvent appends each event to a JSON
 * array string kept in SpUtils under "key_tracker_cache", while page resume and pause events are
 * dropped. Events that are sent get device_id and user_id added by appendCommonParams.
 */
package com.android.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.UnityInteractHelper;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.SpUtils;
import com.g.is.AConfig;
import com.g.is.AppReportEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容：跨进程数据上报工具
 */
public class MultiProcessBoxTracker {

    private static final String TAG = "ReportBoxTracker";


    public static final String TIME_P = "time_p";

    /**
     * A null params is accepted on the send path, where it is replaced by an empty map.
     */
    public static void onEvent(final String eventName, final Map<String, String> params) {

//        当为 首次进入 时，不进行上报
        if (SpUtils.get("is_first_enter", true)) {

            // The read, append and write run on a new thread each time, one thread at a time, so
            // two events arriving close together both stay in the cache.
            ThreadPriorityFactory.newThread("tracker_cache", new Runnable() {
                @Override
                public void run() {
                    // Locking on the class makes the read, append and write of the cache string
                    // one step, so two events cached at nearly the same time cannot overwrite each
                    // other.
                    synchronized (MultiProcessBoxTracker.class) {

                        // The empty default means the first cached event starts a new list.
                        String string_cache = SpUtils.get("key_tracker_cache", "");
                        List<String> cache_list = new ArrayList<>();
                        if (!TextUtils.isEmpty(string_cache)) {
                            //                    先从SP中拿数据
                            JSONArray jsonArray = JSONArray.parseArray(string_cache);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // Entries are kept as JSON strings of the form {event_name,
                                // params}. For example, one cached event gives
                                // ["{\"event_name\":\"b_device_info_report\",\"params\":\"{...}\"}"].
                                cache_list.add(jsonArray.get(i).toString());
                            }

                        }

                        Map<String, String> map = new HashMap<>();
                        map.put("event_name", eventName);
                        // params is serialised to a string here, so it ends up encoded twice
                        // inside the stored array.
                        map.put("params", JSON.toJSONString(params));
//                    再把数据添加进去
                        cache_list.add(JSON.toJSONString(map));

//                再把list转换成String，put到SP中
                        String cacheJson = JSON.toJSONString(cache_list);
                        LogUtils.log("saveString", cacheJson);
                        // The whole list is written back each time, so the cache grows by one
                        // entry per cached event.
                        SpUtils.put("key_tracker_cache", cacheJson);
                    }
                }
            }).start();
        } else {
            try {
                // map is the caller's own map when params is non-null, so device_id and user_id
                // are added to the caller's map.
                Map<String, String> map = params;
                if (map == null) {
                    map = new HashMap<>();
                }
                appendCommonParams(map);

                AppReportEngine.getAppReportEngine().onEvent(eventName, map);

                LogUtils.log(TAG, "eventName=" + eventName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param pageName 页面名称
     * @Function 实时页面上报
     */
    public static void onPageResume(String pageName, final Map<String, String> params) {
        //        当为 首次进入 时，不进行上报
        if (SpUtils.get("is_first_enter", true)) {
            return;
        }
        // params must be non-null here. The null guard in appendCommonParams only replaces its
        // local variable, so the put below would throw on null.
        appendCommonParams(params);
        params.put("act_page", pageName);
        AppReportEngine.getAppReportEngine().onEvent("b_entry_page", params);
        LogUtils.log(TAG, "eventName=b_entry_page act_page=" + pageName);
    }

    /**
     * @param pageName 页面名称
     * @Function 实时页面上报
     */
    public static void onPagePause(String pageName, final Map<String, String> params) {
        //        当为 首次进入 时，不进行上报
        if (SpUtils.get("is_first_enter", true)) {
            return;
        }
        appendCommonParams(params);
        params.put("act_page", pageName);
        // Leaving a page uses onEventNow, whereas entering a page uses onEvent.
        AppReportEngine.getAppReportEngine().onEventNow("b_leave_page", params);
        LogUtils.log(TAG, "eventName=b_leave_page act_page=" + pageName);
    }

    private static void appendCommonParams(Map<String, String> params) {

        // When params is null, the new map is thrown away after the puts, so the caller gets
        // nothing back.
        Map<String, String> map = params;
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("device_id", AConfig.getDeviceID());

        // The user ID is read from UnityInteractHelper at call time, so any value it holds at that
        // moment, null included, is stored.
        map.put("user_id", UnityInteractHelper.mUserId);
    }


}
