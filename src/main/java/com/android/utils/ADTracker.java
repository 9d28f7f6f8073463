package com.android.utils;

import com.appbox.baseutils.SpUtils;
import com.lannevel.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the ad SDK's tracker which page is in front and how long it stayed, so ad events can be
 * tied to a page. Like the page reports in ReportUtils, nothing is sent before the user agreed
 * (while "is_first_enter" is still true).
 */
public class ADTracker {

    public static void enterPage(String pageId) {
        // The default true means a device that never stored the flag has not agreed, so nothing is
        // sent.
        if (SpUtils.getBoolean("is_first_enter", true)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("act_page", pageId);
        ReportHandler.onCoreEvent("ad_enter_page", map);
    }

    /**
     * @param duration stay on the page in milliseconds
     */
    public static void setLeaveDuration(String pageId, long duration) {
        if (SpUtils.getBoolean("is_first_enter", true)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("act_page", pageId);
        // Sent as a decimal string, e.g. 1500 ms as "1500".
        map.put("duration", String.valueOf(duration));
        ReportHandler.onCoreEvent("ad_leave_page", map);
    }
}
