// Stand-in for the YSDK anti-addiction module (not served by any registry): the real-name window was closed.
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {

    void onWindowClose();
}
