// Stand-in for the Volcengine security SDK (not served by any registry): start-up makes a device token
// from the app id, license, channel, package and ANDROID_ID and hands it to the token callback; scene
// reports are logged per app id. Obfuscated names kept as the app calls them.
package com.volcengine.mobsecBiz.metasec.ml;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class u1081_2 {

    private static final String TAG = "metasec";
    private static final Map<String, Manager> managers = new HashMap<>();

    public static void ಆ(Context context, uc86_2 config) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = hex(config.appId + "|" + config.license + "|" + config.type + "|" + config.channel + "|"
                + context.getPackageName() + "|" + androidId);
        synchronized (managers) {
            managers.put(config.appId, new Manager(config.appId, token));
        }
        if (config.listener != null) {
            config.listener.ಆ(token);
        }
    }

    /** The started SDK for this app id; throws when it was never started. */
    public static Manager ಆ(String appId) {
        synchronized (managers) {
            Manager manager = managers.get(appId);
            if (manager == null) {
                throw new IllegalStateException("not initialised: " + appId);
            }
            return manager;
        }
    }

    public static class Manager {

        private final String appId;
        private final String token;

        Manager(String appId, String token) {
            this.appId = appId;
            this.token = token;
        }

        public void ಆ(String scene) {
            Log.d(TAG, "report app=" + appId + " scene=" + scene + " token=" + token);
        }
    }

    private static String hex(String text) {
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
