// Stand-in for the maker's base utilities library (not served by any registry): the install
// channel, read from the manifest's <meta-data android:name="CHANNEL">.
package com.appbox.baseutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelUtils {

    public static final String META_CHANNEL = "CHANNEL";
    /** Used when the manifest names no channel. */
    public static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        if (context == null) {
            return DEFAULT_CHANNEL;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object channel = meta == null ? null : meta.get(META_CHANNEL);
            if (channel != null && channel.toString().length() > 0) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d("ChannelUtils", e.getMessage());
        }
        return DEFAULT_CHANNEL;
    }
}
