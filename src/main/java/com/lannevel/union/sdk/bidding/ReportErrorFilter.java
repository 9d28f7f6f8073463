package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

/**
 * Utility class for filtering and checking report error messages.
 */
public final class ReportErrorFilter {
    
    /**
     * Checks if an AD request is an error that should be reported.
     * @param adUnitId the ad unit id
     * @param errorCode the error code
     * @param errorMessage the error message
     * @return true if the error should be reported, false otherwise
     */
    public static boolean isReportedError(String adUnitId, int errorCode, String errorMessage) {
        // A null result means no error filter is configured for this unit, and the fallback code
        // list below applies.
        AdSetting.Data.As.Ermr error = AdTool.getAdTool().getAdxManager().getReportErrorMsg(adUnitId);
        boolean isReported = true;
        
        // In the fallback, any other code is not reported. For example, 20001 with an empty
        // message returns false.
        if (error == null) {
            // Without a configured list, only these codes are reported; 20001 only when the message does not mention '设置了底价' (floor price set)
            if (errorCode == 20001 && !TextUtils.isEmpty(errorMessage) && !errorMessage.contains("设置了底价")
                    || errorCode == 109502 || errorCode == 112001) {
                return isReported;
            }
        } else {
            // Check if error code is in the error list
            if (error.getEr_cd() != null && error.getEr_cd().size() > 0 
                && error.getEr_cd().contains(String.valueOf(errorCode))) {
                
                // Iterate over error message list to see if we aren't supposed to report this
                if (error.getEr_ms() != null && error.getEr_ms().size() > 0) {
                    for (int i = 0; i < error.getEr_ms().size(); i++) {
                        // Any configured message fragment found in errorMessage suppresses the
                        // report. An empty errorMessage never matches, so it stays reported.
                        if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains(error.getEr_ms().get(i))) {
                            isReported = false;
                        }
                    }
                }
                return isReported;
            }
        }
        // Reached when the code is not in the configured list, or is not one of the fallback
        // codes.
        return false;
    }
}
