package com.android.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.appbox.baseutils.ContextUtils;
import com.appbox.baseutils.LogUtils;

import java.util.HashMap;

/**
 * Opens the customer-service chat (com.meiqia) for the current user.
 */
public class MQUtils {

    private static final String TAG = "MQUtils";
    /** The chat screen of the customer-service SDK. */
    public static final String CHAT_ACTIVITY = "com.meiqia.meiqiasdk.activity.MQChatActivity";
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_CLIENT_INFO = "client_info";

    public static void startMQ(String groupId, String avatar, String name, String gender) {
        startMQ(groupId, avatar, name, gender, null);
    }

    /**
     * @param groupId service group that takes the chat; empty for the default group
     * @param phone   may be null
     */
    public static void startMQ(String groupId, String avatar, String name, String gender, String phone) {
        Context context = ContextUtils.getContext();
        // Without a context, nothing opens and the caller is not told.
        if (context == null) {
            return;
        }
        // The user's details as shown to the service agent; empty values are left out.
        HashMap<String, String> clientInfo = new HashMap<>();
        putIfSet(clientInfo, "avatar", avatar);
        putIfSet(clientInfo, "name", name);
        putIfSet(clientInfo, "gender", gender);
        putIfSet(clientInfo, "tel", phone);

        Intent intent = new Intent();
        // The activity is addressed by class name, so it must be declared in this app's manifest.
        // Otherwise startActivity throws.
        intent.setClassName(context, CHAT_ACTIVITY);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_CLIENT_INFO, clientInfo);
        // This flag is required when starting from a non-activity context, which the shared
        // context may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtils.d(TAG, "startMQ group=" + groupId + " info=" + clientInfo);
        context.startActivity(intent);
    }

    private static void putIfSet(HashMap<String, String> map, String key, String value) {
        // Skips both null and empty values, unlike EventParamsFactory, which keeps empty strings.
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
