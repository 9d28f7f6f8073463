/*
 * Wraps android.util.Log so that each message is logged under the caller's tag with "_V_"
 * prepended. Every method forwards to the matching Log level and returns the int that Log gives
 * back. The overloads that take a Throwable pass it through to Log unchanged.
 */
package com.android.utils;

import android.util.Log;

public class LogOut {
    /**
     * Builds the final tag, so "Net" becomes "_V_Net". A null tag becomes "_V_null" through string
     * concatenation instead of failing.
     */
    private static  String prefixTag(String tag) {
        return "_V_" + tag;
    }

    public static int verbose(String tag, String msg) {
        return Log.v(prefixTag(tag), msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(prefixTag(tag), msg);
    }

    public static int info(String tag, String msg) {
        return Log.i(prefixTag(tag), msg);
    }

    public static int error(String tag, String msg) {
        return Log.e(prefixTag(tag), msg);
    }

    public static int debug(String tag, String msg) {
        return Log.d(prefixTag(tag), msg);
    }

    /**
     * Uses the fixed tag "LogOut", so the entry appears at debug level as "_V_LogOut".
     */
    public static int debug(String msg) {
        return debug("LogOut", msg);
    }

    /**
     * Short alias for the two-argument error, which still applies the tag prefix.
     */
    public static int e(String tag, String msg) {
        return error(tag, msg);
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        return Log.v(prefixTag(tag), msg, tr);
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return Log.w(prefixTag(tag), msg, tr);
    }

    public static int info(String tag, String msg, Throwable tr) {
        return Log.i(prefixTag(tag), msg, tr);
    }

    public static int error(String tag, String msg, Throwable tr) {
        return Log.e(prefixTag(tag), msg, tr);
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return Log.d(prefixTag(tag), msg, tr);
    }
}
