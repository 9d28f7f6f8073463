// Stand-in for the device-id SDK (not served by any registry): the callback that receives an id or label.
package cn.shuzilm.core;

public interface Listener {

    void handler(String s);
}
