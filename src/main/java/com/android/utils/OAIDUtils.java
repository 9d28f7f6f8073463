/*
 * Singleton that holds the device OAID and coordinates fetching it. requestQAIDConf downloads an
 * encrypted certificate, stores the decoded text under key_oaid_pem where
 * OAIDHelper.loadPemFromAssetFile picks it up, and then, if asked, calls loadOAID whether or not
 * the download worked. loadOAID creates a single OAIDHelper. Its callback stores the OAID in this
 * object, in SpUtils under key_oaid and in GlobalConfig, and then notifies the listener on the
 * main thread. Both steps share requestTime, so the tracked durations run from the start of the
 * first request.
 */
package com.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.ContextUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.SpUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.util.HashMap;

import org.json.JSONObject;

public class OAIDUtils {

    /**
     * Built once when the class is initialised, from the base URL held by AppConfigManager, so
     * that manager must already be set up the first time OAIDUtils is used.
     */
    public static final String URL_PEM = "https://confme." + AppConfigManager.getInstance().getBaseUrl() + "/pem";
    private String oaid = "";

    /**
     * Set while a certificate request is in flight, so only one runs at a time.
     */
    private boolean isLoading = false;
    private OAIDHelper oaidHelper;

    /**
     * Start of the current attempt in epoch milliseconds; 0 means no attempt yet, in which case
     * loadOAID sets it when called without a certificate request.
     */
    private long requestTime = 0;

    /**
     * Bound to the main looper, so listener.onLoad runs on the main thread whichever thread the
     * SDK callback arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: the instance is created on the first call of instance(), and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static OAIDUtils instance = new OAIDUtils();
    }

    public String getOaid() {
        return oaid;
    }

    public static OAIDUtils instance() {
        return OAIDUtils.InstanceHolder.instance;
    }

    public interface LoadOAIDListener {
        void onLoad();
    }

    /**
     * Loading of the OAID happens only when loadOaid is true. With false, the call just refreshes
     * the cached certificate.
     */
    public void requestQAIDConf(final boolean loadOaid, final LoadOAIDListener listener) {
        LogUtils.d("OAIDHelper", "requestQAIDConf");
        // A second call while a request is in flight returns at once, and its listener is never
        // called.
        if (isLoading) {
            return;
        }
        isLoading = true;
        requestTime = System.currentTimeMillis();
        RetrofitHttpManager
                .get(URL_PEM)
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {
                        isLoading = false;
                        LogUtils.d("OAIDHelper", e.getMessage());
                        // The OAID is still loaded after a failed download, using the cached or
                        // bundled certificate.
                        if (loadOaid) {
                            loadOAID(listener);
                        }

                        HashMap<String, String> params = new HashMap<>();
                        params.put("status", "error");
                        params.put("error", e.getMessage());
                        MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
                    }

                    @Override
                    public void onSuccess(String response) {
                        isLoading = false;
                        LogUtils.d("OAIDHelper", "onSuccess = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only code 1 stores a certificate: data is decrypted with AesUtils,
                            // then Base64-decoded into the PEM text. Any other code skips storing
                            // but still loads the OAID when asked.
                            if (code == 1) {
                                String aesData = jsonObject.optString("data");
                                String dec = AesUtils.decrypt(aesData);
                                byte[] decode = Base64.decode(dec, Base64.DEFAULT);
                                String data = new String(decode);
                                LogUtils.d("OAIDHelper", data);
                                SpUtils.putString("key_oaid_pem", data);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("status", "load_success");
                                params.put("time", (System.currentTimeMillis() - requestTime) + "");
                                MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
                            }
                            if (loadOaid) {
                                loadOAID(listener);
                            }
                        } catch (Exception e) {
                            LogUtils.d("OAIDHelper", e.getMessage());
                            if (loadOaid) {
                                loadOAID(listener);
                            }
                        }
                    }
                });

    }

    public void loadOAID(final LoadOAIDListener listener) {
        LogUtils.d("OAIDHelper", "loadOAID");
        if (requestTime == 0) {
            requestTime = System.currentTimeMillis();
        }
        // Only the first call creates the helper and starts the lookup. Later calls return without
        // calling their listener, even if the first lookup never finished.
        if (oaidHelper == null) {
            LogUtils.d("OAIDHelper", "start loadOAID");
            oaidHelper = new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String _oaid) {
                    String cache_oaid = SpUtils.getString("key_oaid", "");
                    oaid = _oaid;
                    // an empty answer falls back to the OAID cached on an earlier start
                    if (TextUtils.isEmpty(oaid)) {
                        oaid = cache_oaid;
                    }
                    LogUtils.d("OAIDHelper", "oaid = " + OAIDUtils.instance().getOaid());
                    // Because of the fallback above, the stored value keeps the last non-empty
                    // OAID once one has been seen: an empty answer with cache abc writes abc back.
                    SpUtils.putString("key_oaid", oaid);
                    GlobalConfig.getInstance().setOaid(oaid);
                    LogUtils.d("OAIDHelper", "oaid = " + OAIDUtils.instance().getOaid());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("status", "get_oaid_success");
                    // Measured from requestTime, so the duration includes the certificate download
                    // when requestQAIDConf started the attempt.
                    params.put("time", (System.currentTimeMillis() - requestTime) + "");
                    MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoad();
                            }
                        }
                    });
                }
            });
            oaidHelper.getDeviceIds(ContextUtils.getContext());
        }

    }

}
