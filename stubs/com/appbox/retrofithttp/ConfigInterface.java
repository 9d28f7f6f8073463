// Stand-in for the maker's HTTP library (not served by any registry): the app's ids that
// UrlCommonParamsInterceptor adds to each request.
package com.appbox.retrofithttp;

public interface ConfigInterface {

    String getYId();

    String getUserId();
}
