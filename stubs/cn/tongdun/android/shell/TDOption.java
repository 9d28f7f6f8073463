// Stand-in for the device-fingerprint SDK (not served by any registry): the options FMAgent.Builder
// collects.
package cn.tongdun.android.shell;

import cn.tongdun.android.shell.inter.FMCallback;

import java.util.Set;
import java.util.TreeSet;

public class TDOption {

    final Set<String> disabled = new TreeSet<>();
    boolean production;
    String appName = "";
    FMCallback callback;
}
