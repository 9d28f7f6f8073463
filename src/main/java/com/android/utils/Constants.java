package com.android.utils;

/**
 * Values shared between the bridge and the WeChat callbacks.
 */
public class Constants {

    /**
     * Which action started the last WeChat request, e.g. "login_weChat" for a login.
     */
    public static String mWXFrom = "";
}
