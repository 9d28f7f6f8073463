// Stand-in for the analytics SDK (not served by any registry): device fields read from the real
// Android APIs of the running device; a field the device does not give is "".
package com.g.is;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appbox.baseutils.ContextUtils;
import com.appbox.baseutils.SpUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class AConfig {

    private static final String KEY_DEVICE_ID = "key_device_id";

    private static Context context() {
        return ContextUtils.getContext();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** ANDROID_ID, or else a random id made once and kept in the preference store. */
    public static synchronized String getDeviceID() {
        String id = getANDROIDID();
        if (!id.isEmpty()) {
            return id;
        }
        id = SpUtils.getString(KEY_DEVICE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            SpUtils.putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getANDROIDID() {
        Context context = context();
        if (context == null) {
            return "";
        }
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** The hardware address of the wlan0 interface, as aa:bb:cc:dd:ee:ff. */
    public static String getMAC() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            return orEmpty(Build.getSerial());
        } catch (Exception e) {
            return orEmpty(Build.SERIAL);
        }
    }

    public static String getClientVersion() {
        try {
            Context context = context();
            return orEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public static String getSystemModel() {
        return orEmpty(Build.MODEL);
    }

    public static String getSystemVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    public static String getDeviceBrand() {
        return orEmpty(Build.BRAND);
    }
}
