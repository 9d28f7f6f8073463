// Stand-in for the MSA OAID SDK (not served by any registry): InitCert accepts a PEM X.509 certificate;
// InitSdk then answers synchronously with an OAID derived from the device's build and ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.util.UUID;

public class MdidSdkHelper {

    public static final int SDK_VERSION_CODE = 20211214;

    private static final String TAG = "MdidSdkHelper";
    private static final int INIT_OK_SYNC = 1008610;
    private static final int INIT_ERROR_CERT = 1008616;

    private static boolean certValid;
    private static long timeoutMillis;

    public static boolean InitCert(Context context, String pem) {
        certValid = false;
        if (pem != null && pem.contains("-----BEGIN CERTIFICATE-----")) {
            try {
                CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
                certValid = true;
            } catch (Exception e) {
                Log.w(TAG, "InitCert: " + e.getMessage());
            }
        }
        return certValid;
    }

    public static void setGlobalTimeout(long timeout) {
        timeoutMillis = timeout;
    }

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        if (!certValid) {
            return INIT_ERROR_CERT;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT + "|" + androidId;
        // Unlike this stub, the real SDK reads the OAID from the device maker's identifier
        // service.
        String oaid = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        if (logOn) {
            Log.d(TAG, "InitSdk oaid=" + oaid + " timeout=" + timeoutMillis);
        }
        if (listener != null) {
            listener.onSupport(new IdSupplierImpl(oaid));
        }
        return INIT_OK_SYNC;
    }
}
