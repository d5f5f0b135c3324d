// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): the answer of a request, as some callbacks name it,
// and the factory that builds a successful answer by hand.
package com.lc.stl.http;

import com.lc.btl.lf.http.HttpErrors;

public interface HttpResult<T> extends HttpResponse<T> {
    static <T> HttpResult<T> success(T data) {
        return HttpErrors.success(data);
    }
}
