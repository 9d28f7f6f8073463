// Stand-in for the maker's base utilities library (not served by any registry): process-wide
// settings shared by the libraries (OAID holder, app id, channel, last known location, DEBUG).
package com.appbox.baseutils;

import android.content.Context;

public class GlobalConfig {

    /** Turns on the SDKs' own logging. */
    public static boolean DEBUG = false;

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private volatile String oaid = "";
    /** Last known location, 0 until the app sets one. */
    public double latitude;
    public double longitude;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
    }

    /** The app id is the application's package name. */
    public String getAppId() {
        Context context = ContextUtils.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public String getChannel() {
        return ChannelUtils.getChannel(ContextUtils.getContext());
    }

    public String getChannelName() {
        return getChannel();
    }
}
