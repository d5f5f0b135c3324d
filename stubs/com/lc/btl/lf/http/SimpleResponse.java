// Stand-in for the maker's base library (com.lc.btl.lf.http): builds a successful answer by hand.
package com.lc.btl.lf.http;

public final class SimpleResponse {
    private SimpleResponse() {
    }

    public static <T> HttpErrors<T> success(T data) {
        return HttpErrors.success(data);
    }
}
