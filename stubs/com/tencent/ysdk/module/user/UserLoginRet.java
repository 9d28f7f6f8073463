// Stand-in for the YSDK sign-in SDK (not served by any registry): the result of a login.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserLoginRet {

    public int flag;
    public String msg = "";
    public ePlatform platform = ePlatform.None;
    public String open_id = "";

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
