// Stand-in for the maker's base utilities library (not served by any registry): string checks.
package com.appbox.baseutils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}
