// Stand-in for the analytics SDK (not served by any registry): instead of uploading to a log
// store, each event is printed as one line "EVENT name {params}" to standard output and logged.
package com.g.is;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.TreeMap;

public class AppReportEngine {

    private static final String TAG = "AppReportEngine";
    private static final AppReportEngine INSTANCE = new AppReportEngine();

    private CBuilder config;

    public static class CBuilder {
        String channel;
        boolean debug;
        String project;
        String logStoreName;
        String sdkversion;
        AppCustomController controller;

        public CBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public CBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public CBuilder setProject(String project) {
            this.project = project;
            return this;
        }

        public CBuilder setLogStoreName(String logStoreName) {
            this.logStoreName = logStoreName;
            return this;
        }

        public CBuilder setSdkversion(String sdkversion) {
            this.sdkversion = sdkversion;
            return this;
        }

        public CBuilder setAppCustomController(AppCustomController controller) {
            this.controller = controller;
            return this;
        }
    }

    public static void initialize(Context context, CBuilder builder) {
        INSTANCE.config = builder;
        Log.i(TAG, "initialize project=" + builder.project + " store=" + builder.logStoreName
                + " channel=" + builder.channel + " sdk=" + builder.sdkversion);
    }

    public static AppReportEngine getAppReportEngine() {
        return INSTANCE;
    }

    /** Queued event; this stand-in has no queue, so it goes out at once like onEventNow. */
    public void onEvent(String name, Map<String, String> params) {
        onEventNow(name, params);
    }

    public synchronized void onEventNow(String name, Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) {
                    sorted.put(e.getKey(), e.getValue());
                }
            }
        }
        String line = "EVENT " + name + " " + JSON.toJSONString(sorted);
        System.out.println(line);
        Log.i(TAG, line + common());
    }

    /** The fields the engine would add to the uploaded record. */
    private String common() {
        if (config == null) {
            return " (engine not initialized)";
        }
        StringBuilder sb = new StringBuilder(" channel=").append(config.channel);
        AppCustomController c = config.controller;
        if (c != null) {
            sb.append(" oaid=").append(c.getOaid()).append(" sm_id=").append(c.getSmId());
            UserInfo user = c.getUserInfo();
            if (user != null) {
                sb.append(" user_id=").append(user.getUserId());
            }
        }
        return sb.toString();
    }
}
