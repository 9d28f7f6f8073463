// Stand-in for the MSA OAID SDK (not served by any registry): the listener InitSdk answers through.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
