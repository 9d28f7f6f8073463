package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.banner.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what happens to a shown ad (show, expose, click, video pause/complete, errors, app
 * downloads) as core events. Each event carries the ad's base info and which ad it was; a null
 * ad info sends the event without them.
 */
public final class AdEventReporter {

    private AdEventReporter() {
    }

    public static void reportShow(AdInfo adInfo) {
        ReportHandler.onCoreEvent("u_ad_show", params(adInfo));
    }

    public static void reportExpose(AdInfo adInfo) {
        ReportHandler.onCoreEvent("u_ad_expose", params(adInfo));
    }

    public static void reportClick(AdInfo adInfo) {
        ReportHandler.onCoreEvent("u_ad_click", params(adInfo));
    }

    /** @param playDuration milliseconds played since the last start or resume */
    public static void reportVideoPause(AdInfo adInfo, long playDuration) {
        Map<String, String> params = params(adInfo);
        // Added after params(), so it replaces any play_duration key carried in base info.
        params.put("play_duration", String.valueOf(playDuration));
        ReportHandler.onCoreEvent("u_video_pause", params);
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        ReportHandler.onCoreEvent("u_video_complete", params(adInfo));
    }

    /**
     * Built apart from params(), so the event has no slot, unit, ad id or cpm, only base info plus
     * source, code and msg.
     */
    public static void reportError(Map<String, String> baseInfo, String source, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        if (baseInfo != null) {
            params.putAll(baseInfo);
        }
        params.put("source", source);
        params.put("code", String.valueOf(code));
        // Stored as given; HashMap accepts a null msg.
        params.put("msg", msg);
        ReportHandler.onCoreEvent("u_ad_error", params);
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        ReportHandler.onCoreEvent("u_download_start", params(adInfo));
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        ReportHandler.onCoreEvent("u_download_finish", params(adInfo));
    }

    /**
     * A null adInfo still yields a map, so the event is sent without ad fields instead of being
     * dropped.
     */
    private static Map<String, String> params(AdInfo adInfo) {
        Map<String, String> params = new HashMap<>();
        if (adInfo == null) {
            return params;
        }
        // Base info first, so the fixed keys below replace same-named keys from it.
        if (adInfo.baseInfo != null) {
            params.putAll(adInfo.baseInfo);
        }
        // String.valueOf turns an unset field into the text "null" rather than failing.
        params.put("source", String.valueOf(adInfo.source));
        params.put("slot_id", String.valueOf(adInfo.slotId));
        params.put("unit_id", String.valueOf(adInfo.unitId));
        params.put("ad_id", String.valueOf(adInfo.id));
        params.put("cpm", String.valueOf(adInfo.cpm));
        return params;
    }
}
