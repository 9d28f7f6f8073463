// Stand-in for the device-probe library (not served by any registry): the SIM card and operator details
// that TelephonyManager gives without extra permissions.
package com.mobile.mobilehardware.simcard;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

public class SimCardInfo {

    public static JSONObject getInfo() {
        JSONObject json = new JSONObject();
        try {
            Context context = com.appbox.baseutils.ContextUtils.getContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return json;
            }
            int simState = tm.getSimState();
            json.put("simState", simState);
            json.put("haveCard", simState == TelephonyManager.SIM_STATE_READY);
            json.put("simOperator", tm.getSimOperator());
            json.put("simOperatorName", tm.getSimOperatorName());
            json.put("simCountryIso", tm.getSimCountryIso());
            json.put("networkOperator", tm.getNetworkOperator());
            json.put("networkOperatorName", tm.getNetworkOperatorName());
            json.put("networkCountryIso", tm.getNetworkCountryIso());
            json.put("phoneType", tm.getPhoneType());
            json.put("isRoaming", tm.isNetworkRoaming());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
