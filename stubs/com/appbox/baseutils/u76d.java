// Stand-in for the maker's base utilities library (not served by any registry): the obfuscated
// name of the one preference store, SpUtils (same SharedPreferences file); members as called.
package com.appbox.baseutils;

public class u76d extends SpUtils {

    public static void ಆ(String key, boolean value) {
        putBoolean(key, value);
    }
}
