// Stand-in for the device-probe library (not served by any registry): the battery state from the sticky
// ACTION_BATTERY_CHANGED broadcast.
package com.mobile.mobilehardware.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.appbox.baseutils.ContextUtils;

import org.json.JSONObject;

public class BatteryInfo {

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            Intent battery = ContextUtils.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return json;
            }
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            json.put("level", level);
            json.put("scale", scale);
            json.put("br", scale > 0 && level >= 0 ? level * 100 / scale + "%" : "");
            json.put("status", battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
            json.put("health", battery.getIntExtra(BatteryManager.EXTRA_HEALTH, -1));
            json.put("plugState", battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
            json.put("present", battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false));
            json.put("technology", battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
            json.put("temperature", battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0);
            json.put("voltage", battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
