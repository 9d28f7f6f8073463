// Stand-in for the maker's base utilities library (not served by any registry): an obfuscated
// logger, member names kept as called; logs through android.util.Log.
package com.appbox.baseutils;

import android.util.Log;

public class uf41_2 {

    public static void ᑙ(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
