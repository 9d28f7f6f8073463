// Stand-in for the maker's HTTP library (not served by any registry): adds the client's identity
// headers (package, version, channel, device id, OAID) to each request.
package com.appbox.retrofithttp.interceptors;

import com.appbox.baseutils.GlobalConfig;
import com.g.is.AConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        header(builder, "pkg", AConfig.getPackageName());
        header(builder, "version_name", AConfig.getClientVersion());
        header(builder, "channel", GlobalConfig.getInstance().getChannel());
        header(builder, "device_id", AConfig.getDeviceID());
        header(builder, "oaid", GlobalConfig.getInstance().getOaid());
        return chain.proceed(builder.build());
    }

    /** Header values must be ASCII; other text is left out. */
    private static void header(Request.Builder builder, String name, String value) {
        if (value != null && !value.isEmpty() && value.chars().allMatch(c -> c >= 0x20 && c < 0x7f)) {
            builder.header(name, value);
        }
    }
}
