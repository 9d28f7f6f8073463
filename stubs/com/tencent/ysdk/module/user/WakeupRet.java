// Stand-in for the YSDK sign-in SDK (not served by any registry): a wake-up from another app.
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
