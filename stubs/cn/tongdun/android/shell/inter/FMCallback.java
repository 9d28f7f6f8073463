// Stand-in for the device-fingerprint SDK (not served by any registry): receives the black box once init
// has made it.
package cn.tongdun.android.shell.inter;

public interface FMCallback {

    void onEvent(String blackBox);
}
