// Stand-in for the Meiqia customer-service SDK (not served by any registry): init checks the app key and
// answers with a client id derived from the key, package and ANDROID_ID.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MQConfig {

    public static final int ERROR_CODE_APPKEY = 19998;

    private static String clientId;

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            clientId = null;
            if (callback != null) {
                callback.onFailure(ERROR_CODE_APPKEY, "app key is empty");
            }
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = appKey + "|" + context.getPackageName() + "|" + androidId;
        clientId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        if (callback != null) {
            callback.onSuccess(clientId);
        }
    }

    /** The client id of the last successful init, or null. */
    public static String getClientId() {
        return clientId;
    }
}
