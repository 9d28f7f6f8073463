// Stand-in for the adx SDK's core-event tracker (ad services are not rebuilt): prints one line per event and logs it.
package com.lannevel.adx.sdk.tracker;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.TreeMap;

public class ReportHandler {
    private static final String TAG = "ReportHandler";

    public static void onCoreEvent(String name, Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) sorted.put(e.getKey(), e.getValue());
            }
        }
        String line = "EVENT " + name + " " + JSON.toJSONString(sorted);
        System.out.println(line);
        Log.i(TAG, line);
    }
}
