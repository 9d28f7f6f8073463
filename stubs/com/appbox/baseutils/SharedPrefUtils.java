// Stand-in for the maker's base utilities library (not served by any registry): another name of
// the one preference store, SpUtils (same SharedPreferences file).
package com.appbox.baseutils;

public class SharedPrefUtils extends SpUtils {
}
