/*
 * Obtains the device OAID through the identifier SDK in MdidSdkHelper and hands it to an
 * AppIdsUpdater. getDeviceIds loads the certificate once, sets a five-second global timeout, and
 * starts the SDK with this object as its listener. For the codes logged as sync or async results,
 * the value is left to the SDK's own call of onSupport. On the failure codes, getDeviceIds calls
 * onSupport itself, so the updater still fires. Each attempt and each delivered value is tracked
 * as a u_get_oaid_new event, and call_code carries the init result from the first event into the
 * second.
 */
package com.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.SpUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class OAIDHelper implements IIdentifierListener {


    public static final String TAG = "OAIDHelper";
    public static final String ASSET_FILE_NAME_CERT = "com.hklqm.blocktogether.cert.pem"; // 证书文件名
    public static final int HELPER_VERSION_CODE = 20211214; // helper版本号

    private final AppIdsUpdater appIdsUpdater;
    /**
     * Set only when InitCert returns true; while it stays false, each getDeviceIds call retries
     * loading the certificate.
     */
    private boolean isCertInit = false; // 证书只用加载一次

    public boolean isSDKLogOn = GlobalConfig.DEBUG;

    /**
     * Result of the last InitSdk call, kept so onSupport can report it next to the OAID; it stays
     * 0 when InitSdk throws.
     */
    private int call_code = 0;

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    public OAIDHelper(AppIdsUpdater appIdsUpdater) {
        LogOut.debug(TAG, "OAIDHelper init");

        // A mismatch is only logged, and initialisation goes on regardless.
        if (HELPER_VERSION_CODE != MdidSdkHelper.SDK_VERSION_CODE) {
            LogOut.debug(TAG, "SDK version not match.");
        }

        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context cxt) {
        LogOut.debug(TAG, "OAIDHelper getDeviceIds " + "  " + isCertInit + "  ");
        // 初始化证书
        if (!isCertInit) {
            // Error subclasses thrown by the SDK, such as linkage failures, are caught and
            // printed, leaving isCertInit false instead of ending the call.
            try {
                isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT));
            } catch (Error error) {
                error.printStackTrace();
            }
            if (!isCertInit) {
                LogOut.debug(TAG, "getDeviceIds: cert init failed");
            }
        }

        // 设置超时
        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error error) {
            error.printStackTrace();
        }

        // Stays 0 if InitSdk throws, and 0 falls through to the unknown-code branch below.
        int code = 0;
        try {
            code = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, this);
            LogOut.debug(TAG, "OAIDHelper code " + "  " + code + "  ");
        } catch (Error error) {
            error.printStackTrace();
            LogOut.debug(TAG, "OAIDHelper error " + error.getMessage() + "  ");
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("status", "get_oaid_call");
        params.put("code", code + "");
        call_code = code;
        MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
        // A freshly built supplier is passed for the failure codes, so the updater is still called
        // and the caller can fall back to a cached value.
        IdSupplierImpl mIdSupplier = new IdSupplierImpl();
        if (code == 1008616) {
            LogOut.debug(TAG, "cert not init or check not pass");
            onSupport(mIdSupplier);
        } else if (code == 1008612) {
            LogOut.debug(TAG, "device not supported");
            onSupport(mIdSupplier);
        } else if (code == 1008613) {
            LogOut.debug(TAG, "failed to load config file");
            onSupport(mIdSupplier);
        } else if (code == 1008611) {
            LogOut.debug(TAG, "manufacturer not supported");
            onSupport(mIdSupplier);
        } else if (code == 1008615) {
            LogOut.debug(TAG, "sdk call error");
            onSupport(mIdSupplier);
        } else if (code == 1008614) {
            Log.i(TAG, "result delay (async)");
        } else if (code == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            LogOut.debug(TAG, "getDeviceIds: unknown code: " + code);
        }
    }

    @Override
    public void onSupport(IdSupplier _supplier) {
        if (_supplier == null) {
            LogOut.debug(TAG, "onSupport: supplier is null");
            return;
        }
        if (appIdsUpdater == null) {
            LogOut.debug(TAG, "onSupport: callbackListener is null");
            return;
        }

        String oaid = _supplier.getOAID();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "get_oaid_real_call");
        params.put("call_oaid", "" + oaid);
        params.put("code", "" + call_code);
        MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
        LogOut.debug(TAG, "oaid " + oaid);
        appIdsUpdater.onIdsValid(oaid);

    }

    /**
     * 从assets中读取证书文件内容
     *
     * @param fileName 相对于assets的文件路径
     */
    public static String loadPemFromAssetFile(Context context, String fileName) {
        // A certificate downloaded earlier and stored under key_oaid_pem takes precedence over the
        // bundled asset, which is read only when that cache is empty.
        String cachedPem = SpUtils.getString("key_oaid_pem", "");
        LogOut.debug(TAG, "loadPemFromAssetFile by sp " + cachedPem);
        if (TextUtils.isEmpty(cachedPem)) {
            try (InputStream in = context.getAssets().open(fileName);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                StringBuilder sb = new StringBuilder();

                String readLine = null;
                while ((readLine = reader.readLine()) != null) {
                    // Every line gets a trailing newline, so the PEM line structure is kept and
                    // the text ends in a newline even if the file does not.
                    sb.append(readLine).append('\n');
                }

                LogOut.debug(TAG, "loadPemFromAssetFile by location " + sb.toString());
                return sb.toString();
            } catch (IOException ioException) {
                Log.e(TAG, "loadPemFromAssetFile failed " + ioException.getMessage());
            }
            // An unreadable asset yields an empty string, which is handed to InitCert as it is.
            return "";
        } else {
            return cachedPem;
        }
    }
}
