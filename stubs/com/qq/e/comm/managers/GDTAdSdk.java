// Stand-in for the gdt (qq) ad network SDK (ad services are not rebuilt): the SDK entry point.
package com.qq.e.comm.managers;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

public class GDTAdSdk {
    private static final GDTAdSdk INSTANCE = new GDTAdSdk();

    public static GDTAdSdk getGDTAdManger() {
        return INSTANCE;
    }

    /**
     * Would offer to open or install the apps that the network's ads downloaded and that were not
     * installed yet. This stand-in downloads none, so there is nothing to offer: no dialog is shown
     * and 0 is returned.
     */
    public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
        return 0;
    }
}
