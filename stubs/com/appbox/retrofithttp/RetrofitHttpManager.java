/*
 * Stand-in for the maker's HTTP library (not served by any registry): keeps the settings the app
 * configures and hands the HTTP work to OkHttp. Callbacks arrive on the Android main looper.
 *
 * Setting: the system property "game.server", or when that is unset the environment variable
 * GAME_SERVER (e.g. http://127.0.0.1:8080), points every request at that server: scheme, host and
 * port are replaced, path and query kept. Unset, requests go to the URL the code gives.
 */
package com.appbox.retrofithttp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appbox.retrofithttp.model.HttpHeaders;
import com.appbox.retrofithttp.model.HttpParams;
import com.appbox.retrofithttp.request.GetRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class RetrofitHttpManager {

    public static final String SERVER_PROPERTY = "game.server";
    public static final String SERVER_ENV = "GAME_SERVER";

    private static Application application;
    private static volatile RetrofitHttpManager instance;

    private String tag = "RetrofitHttpManager";
    private boolean debug;
    private long readTimeOut = 60 * 1000;
    private long connectTimeout = 60 * 1000;
    private int retryCount;
    private long retryIncreaseDelay;
    private String baseUrl;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final CookieUtils.MemoryCookieJar cookieJar = new CookieUtils.MemoryCookieJar();
    private OkHttpClient client;
    private Handler mainHandler;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "retrofithttp");
        t.setDaemon(true);
        return t;
    });

    public static void init(Application app) {
        application = app;
    }

    public static RetrofitHttpManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitHttpManager.class) {
                if (instance == null) {
                    instance = new RetrofitHttpManager();
                }
            }
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public RetrofitHttpManager debug(String tag, boolean debug) {
        this.tag = tag;
        this.debug = debug;
        return this;
    }

    public synchronized RetrofitHttpManager setReadTimeOut(long millis) {
        readTimeOut = millis;
        client = null;
        return this;
    }

    public synchronized RetrofitHttpManager setConnectTimeout(long millis) {
        connectTimeout = millis;
        client = null;
        return this;
    }

    public RetrofitHttpManager setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public RetrofitHttpManager setRetryIncreaseDelay(long millis) {
        retryIncreaseDelay = millis;
        return this;
    }

    public RetrofitHttpManager setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RetrofitHttpManager addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public RetrofitHttpManager addCommonParams(HttpParams params) {
        commonParams.putAll(params);
        return this;
    }

    public synchronized RetrofitHttpManager addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        client = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .cookieJar(cookieJar);
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    CookieUtils.MemoryCookieJar getCookieJar() {
        return cookieJar;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void log(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    /** The full URL for a request: a relative one joins the base URL, then the setting applies. */
    public HttpUrl resolve(String url) {
        HttpUrl full = HttpUrl.parse(url);
        if (full == null && baseUrl != null) {
            HttpUrl base = HttpUrl.parse(baseUrl);
            full = base == null ? null : base.resolve(url);
        }
        if (full == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            server = System.getenv(SERVER_ENV);
        }
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl.Builder builder = full.newBuilder();
        if (target != null) {
            builder.scheme(target.scheme()).host(target.host()).port(target.port());
        }
        for (Map.Entry<String, String> e : commonParams.urlParamsMap.entrySet()) {
            builder.setQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }
}
