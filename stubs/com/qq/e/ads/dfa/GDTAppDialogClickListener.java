// Stand-in for the gdt (qq) ad network SDK (ad services are not rebuilt): answer of the open-or-install-app dialog.
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int type);
}
