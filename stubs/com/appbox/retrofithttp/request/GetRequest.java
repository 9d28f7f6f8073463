// Stand-in for the maker's HTTP library (not served by any registry): a GET request run through
// OkHttp on a worker thread, retried on I/O failure, answered on the main looper.
package com.appbox.retrofithttp.request;

import com.alibaba.fastjson.JSON;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public <T> void execute(final SimpleCallBack<T> callBack) {
        final RetrofitHttpManager manager = RetrofitHttpManager.getInstance();
        manager.getExecutor().execute(() -> {
            T result = null;
            ApiException error = null;
            try {
                String body = fetch(manager);
                result = parse(body, callBack.getType());
            } catch (ApiException e) {
                error = e;
            } catch (Exception e) {
                error = new ApiException(e, ApiException.ERROR_PARSE);
            }
            final T r = result;
            final ApiException err = error;
            manager.getMainHandler().post(() -> {
                if (err != null) {
                    callBack.onError(err);
                } else {
                    callBack.onSuccess(r);
                }
            });
        });
    }

    private String fetch(RetrofitHttpManager manager) throws ApiException {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(manager.resolve(url)).get();
        } catch (IllegalArgumentException e) {
            throw new ApiException(e, ApiException.ERROR_URL);
        }
        for (Map.Entry<String, String> e : manager.getCommonHeaders().headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        Request request = builder.build();
        IOException last = null;
        for (int attempt = 0; attempt <= manager.getRetryCount(); attempt++) {
            if (attempt > 0) {
                try {
                    Thread.sleep(manager.getRetryIncreaseDelay() * attempt);
                } catch (InterruptedException e) {
                    break;
                }
            }
            manager.log("GET " + request.url() + " attempt " + (attempt + 1));
            try (Response response = manager.getOkHttpClient().newCall(request).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                manager.log("<- " + response.code() + " " + body);
                if (!response.isSuccessful()) {
                    throw new ApiException(new IOException("HTTP " + response.code() + " " + response.message()),
                            response.code());
                }
                return body;
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ApiException(last == null ? new IOException("interrupted") : last, ApiException.ERROR_NETWORK);
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Type type) {
        if (type == null || type == String.class || type == Object.class) {
            return (T) body;
        }
        return JSON.parseObject(body, type);
    }
}
