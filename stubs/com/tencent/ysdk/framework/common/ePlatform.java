// Stand-in for the YSDK sign-in SDK (not served by any registry): the account kinds a login can use.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, Guest
}
