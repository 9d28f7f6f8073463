// Stand-in for the adx SDK's service monitor (ad services are not rebuilt): counts the accessibility services enabled on this device.
package com.lannevel.adx.sdk.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;

public class ServiceMonitor {
    private static final ServiceMonitor INSTANCE = new ServiceMonitor();

    public static ServiceMonitor getInstance() {
        return INSTANCE;
    }

    /** Enabled accessibility services (auto-clickers and the like run as such services). */
    public int getServiceCount() {
        String enabled = Settings.Secure.getString(AdTool.getAdTool().getContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) return 0;
        int count = 0;
        for (String service : enabled.split(":")) {
            if (!TextUtils.isEmpty(service)) count++;
        }
        return count;
    }
}
