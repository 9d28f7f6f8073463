// Stand-in for the maker's HTTP library (not served by any registry): the device ids the client
// sends, each encrypted with AesUtils ("B6": Base64 text); getDecryptData reverses it.
package com.appbox.retrofithttp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.ContextUtils;
import com.g.is.AConfig;

public class EncryptConstants {

    private static String b6(String value) {
        return value == null || value.isEmpty() ? "" : AesUtils.encrypt(value);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) ContextUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getMacAdrrB6() {
        return b6(AConfig.getMAC());
    }

    public static String getImeiB6() {
        return b6(AConfig.getIMEI());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getRealImeiB6() {
        try {
            return b6(telephony().getImei());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMeidB6() {
        try {
            return b6(telephony().getMeid());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getWifiMacB6() {
        try {
            WifiManager wifi = (WifiManager) ContextUtils.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return b6(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidIdB6() {
        return b6(AConfig.getANDROIDID());
    }

    public static String getDecryptData(String data) {
        return AesUtils.decrypt(data);
    }
}
