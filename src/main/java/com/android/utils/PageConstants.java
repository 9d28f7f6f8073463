/*
 * Holds the splash page name, which ReportUtils.init sends as to_page.
 */
package com.android.utils;

public class PageConstants {

    public static final String P_SPLASH = "p_splash";
}
