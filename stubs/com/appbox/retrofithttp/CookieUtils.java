// Stand-in for the maker's HTTP library (not served by any registry): the cookies that servers set
// on the HTTP client's requests, kept in memory for the process.
package com.appbox.retrofithttp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieUtils {

    /** All unexpired cookies held, as a Cookie header value ("a=1; b=2"); "" when none. */
    public static String getCookie() {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : RetrofitHttpManager.getInstance().getCookieJar().all()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.name()).append('=').append(cookie.value());
        }
        return sb.toString();
    }

    static class MemoryCookieJar implements CookieJar {
        /** Keyed by domain, path and name, so a newer cookie replaces the older one. */
        private final Map<String, Cookie> cookies = new LinkedHashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie c : list) {
                cookies.put(c.domain() + c.path() + ";" + c.name(), c);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> out = new ArrayList<>();
            for (Cookie c : all()) {
                if (c.matches(url)) {
                    out.add(c);
                }
            }
            return out;
        }

        synchronized List<Cookie> all() {
            long now = System.currentTimeMillis();
            cookies.values().removeIf(c -> c.expiresAt() < now);
            return new ArrayList<>(cookies.values());
        }
    }
}
