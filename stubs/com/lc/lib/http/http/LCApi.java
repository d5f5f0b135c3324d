// Stand-in for the maker's HTTP library (com.lc.lib.http.http): declares a cloud API by its method name
// and the class its answer's data is read into.
package com.lc.lib.http.http;

import com.lc.btl.lf.http.HttpRequestBuilder;

public final class LCApi {
    private LCApi() {
    }

    public static <T> HttpRequestBuilder<T> POST(String apiName, Class<T> responseClass) {
        return new HttpRequestBuilder<>(apiName, responseClass);
    }

    public static <T> HttpRequestBuilder<T> Common(String apiName, Class<T> responseClass) {
        return POST(apiName, responseClass);
    }
}
