// Stand-in for the device-id SDK (not served by any registry): the query id is a hash of the SDK key,
// channel and device id it is given; the device label describes the device under that id.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Main {

    private static final String TAG = "shuzilm";
    private static String key;
    private static String queryId = "";
    private static final Map<String, String> config = new HashMap<>();

    public static void init(Context context, String apiKey) {
        key = apiKey;
        Log.d(TAG, "init " + (context == null ? "" : context.getPackageName()));
    }

    public static void setConfig(String name, String value) {
        config.put(name, value);
    }

    /** Answers "" until init has been given a key. */
    public static void getQueryID(Context context, String channel, String deviceId, int mode, Listener listener) {
        String id = "";
        if (key != null && !key.isEmpty()) {
            id = "D" + sha256(key + "|" + channel + "|" + deviceId + "|" + (context == null ? "" : context.getPackageName()));
            queryId = id;
        }
        if (listener != null) {
            listener.handler(id);
        }
    }

    public static void getDeviceLabel(int mode, Listener listener) {
        JSONObject label = new JSONObject();
        try {
            label.put("id", queryId);
            label.put("brand", Build.BRAND);
            label.put("model", Build.MODEL);
            label.put("sdk", Build.VERSION.SDK_INT);
            label.put("config", new JSONObject(config));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.handler(label.toString());
        }
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
