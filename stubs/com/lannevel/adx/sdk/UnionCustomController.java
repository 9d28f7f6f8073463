// Stand-in for the adx SDK's device-info controller (ad services are not rebuilt): the app hands the SDK its device ids.
package com.lannevel.adx.sdk;

public abstract class UnionCustomController {
    public String getDevAndroidId() {
        return null;
    }

    public String getDevMacAddress() {
        return null;
    }
}
