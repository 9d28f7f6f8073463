// Stand-in for the Volcengine security SDK (not served by any registry): the token callback, with the
// obfuscated names kept as the app calls them.
package com.volcengine.mobsecBiz.metasec.uc86;

public interface uc86_2 {

    void ಆ(String token);
}
