// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): a built request to one API with its
// parameters, headers and timeout.
package com.lc.stl.http;

import com.lc.stl.exception.BusinessException;

import java.util.Map;

public interface HttpRequest {
    HttpApi getApi();

    int timeout();

    HttpRequest setTimeout(int timeout);

    boolean enableCache();

    String getRequestId();

    Map<String, String> getHeaders();

    String getDefaultParams();

    Map<String, Object> getParams();

    /** Sends this request (its params as the API's data) and returns the parsed answer. */
    default <R> HttpResponse<R> execute() throws BusinessException {
        return getApi().execute(getParams(), timeout());
    }
}
