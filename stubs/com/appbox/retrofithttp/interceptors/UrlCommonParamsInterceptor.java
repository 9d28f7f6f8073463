// Stand-in for the maker's HTTP library (not served by any registry): adds the app's user ids and
// a nonce and expiry to each request's query; with a non-empty secret also a signature of the
// query (AesUtils.sign).
package com.appbox.retrofithttp.interceptors;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.ConfigInterface;

import java.io.IOException;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlCommonParamsInterceptor implements Interceptor {

    private final ConfigInterface config;
    private final String secret;

    public UrlCommonParamsInterceptor(ConfigInterface config, String secret) {
        this.config = config;
        this.secret = secret;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String nonce = UUID.randomUUID().toString();
        HttpUrl.Builder url = request.url().newBuilder()
                .setQueryParameter("user_id", nullToEmpty(config.getUserId()))
                .setQueryParameter("yid", nullToEmpty(config.getYId()))
                .setQueryParameter("nonce_str", nonce)
                .setQueryParameter("et", String.valueOf(System.currentTimeMillis() / 1000 + 300));
        if (secret != null && !secret.isEmpty()) {
            String query = url.build().encodedQuery();
            url.setQueryParameter("sign", AesUtils.sign(query, nonce, secret));
        }
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
