// Stand-in for the adx SDK's settings manager (ad services are not rebuilt): per-slot values from adx_settings.json.
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdxManager {
    public static final String SETTINGS_RESOURCE = "/com/lannevel/adx/sdk/adx_settings.json";
    private static final long DEFAULT_TIMEOUT = 3000;
    private static final int DEFAULT_POSITION = 3;
    private String settingsJson;
    private AdSetting setting;

    public interface ResultCallback {
        void onResult(boolean success);
    }

    /** The settings file's text, or null when it is not shipped. */
    public synchronized String getSettingsJson() {
        if (settingsJson == null) {
            try (InputStream in = AdxManager.class.getResourceAsStream(SETTINGS_RESOURCE)) {
                if (in == null) return null;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                settingsJson = out.toString(StandardCharsets.UTF_8.name());
            } catch (Exception e) {
                return null;
            }
        }
        return settingsJson;
    }

    /** The "as" block of the settings, or null when no settings could be read. */
    public synchronized AdSetting.Data.As getAs() {
        if (setting == null) {
            String json = getSettingsJson();
            if (json == null) return null;
            setting = AdSetting.parse(json);
        }
        return setting != null && setting.data != null ? setting.data.as : null;
    }

    private AdSetting.Data.As.Slot slot(long slotId) {
        AdSetting.Data.As as = getAs();
        return as == null ? null : as.findSlot(slotId);
    }

    public double getAvgCpm(long slotId) {
        AdSetting.Data.As.Slot slot = slot(slotId);
        return slot == null ? 0 : slot.avg_cpm;
    }

    public int getLowestCpm(long slotId) {
        AdSetting.Data.As.Slot slot = slot(slotId);
        return slot == null ? 0 : slot.low_cpm;
    }

    public long getSlotTimeout(long slotId) {
        AdSetting.Data.As.Slot slot = slot(slotId);
        return slot == null || slot.timeout <= 0 ? DEFAULT_TIMEOUT : slot.timeout;
    }

    public int getSlotPosition(long slotId) {
        AdSetting.Data.As.Slot slot = slot(slotId);
        return slot == null ? DEFAULT_POSITION : slot.pos;
    }

    /** "full_screen" for a full-screen video slot, else null (a reward video slot). */
    public String getSlotFormat(long slotId) {
        AdSetting.Data.As.Slot slot = slot(slotId);
        return slot == null ? null : slot.fmt;
    }

    /** The bidding ads that the slot's settings list (none when it names none). */
    public List<AdSetting.Data.As.Slot.Bid> getSlotBids(long slotId) {
        AdSetting.Data.As.Slot slot = slot(slotId);
        return slot == null || slot.bids == null ? Collections.emptyList() : slot.bids;
    }

    /** The error that the slot's loads fail with, or null when they succeed. */
    public AdSetting.Data.As.Slot.Err getSlotError(long slotId) {
        AdSetting.Data.As.Slot slot = slot(slotId);
        return slot == null ? null : slot.err;
    }

    public long getBiddingSlotId() {
        AdSetting.Data.As as = getAs();
        return as == null ? 0 : as.bid_sid;
    }

    /** The report-error filter configured for the ad unit, or null. */
    public AdSetting.Data.As.Ermr getReportErrorMsg(String adUnitId) {
        AdSetting.Data.As as = getAs();
        if (as == null || as.ermr == null || adUnitId == null) return null;
        for (AdSetting.Data.As.Ermr ermr : as.ermr) {
            if (adUnitId.equals(ermr.uid)) return ermr;
        }
        return null;
    }

    /** Sends the device's usage times and ids as the SDK's config report. */
    public void uploadConfig(ResultCallback callback) {
        Context context = AdTool.getAdTool().getContext();
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("local_used_time", String.valueOf(prefs.getLong("local_used_time", 0)));
        params.put("agreement_time", String.valueOf(prefs.getLong("agreement_time", 0)));
        UnionCustomController controller = AdTool.getAdTool().getCustomController();
        if (controller != null) {
            params.put("android_id", String.valueOf(controller.getDevAndroidId()));
            params.put("mac", String.valueOf(controller.getDevMacAddress()));
        }
        ReportHandler.onCoreEvent("adx_upload_config", params);
        if (callback != null) callback.onResult(true);
    }

    /** Keeps the user's info for the SDK's later reports. */
    public void setUserInfo(Context context, String userInfo, ResultCallback callback) {
        SharedPreferencesHelper.getInstance(context).putString("user_info", userInfo);
        if (callback != null) callback.onResult(true);
    }
}
