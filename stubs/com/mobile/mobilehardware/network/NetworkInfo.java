// Stand-in for the device-probe library (not served by any registry): the active network from
// ConnectivityManager, the proxy settings and the device's IP addresses.
package com.mobile.mobilehardware.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.appbox.baseutils.ContextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkInfo {

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            ConnectivityManager cm = (ConnectivityManager) ContextUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            String type = "none";
            if (caps != null) {
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    type = "wifi";
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    type = "mobile";
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    type = "ethernet";
                } else {
                    type = "other";
                }
            }
            json.put("type", type);
            json.put("networkAvailable", caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
            json.put("isVpn", caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
            String proxyHost = System.getProperty("http.proxyHost");
            json.put("proxy", proxyHost != null && !proxyHost.isEmpty());
            json.put("proxyAddress", proxyHost == null ? "" : proxyHost + ":" + System.getProperty("http.proxyPort", ""));
            JSONArray ips = new JSONArray();
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        ips.put(nif.getName() + " " + address.getHostAddress());
                    }
                }
            }
            json.put("netIp", ips);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
