// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): one cloud API (its name, how its
// parameters are built and how its answer is parsed).
package com.lc.stl.http;

import com.hsview.client.HsviewResponse;
import com.lc.stl.exception.BusinessException;

import java.util.Map;

public interface HttpApi {
    String getApiName();

    ParamBuilder getParamBuilder();

    ResultParser getResultParser();

    /** Sends data (a bean or a map, sent as JSON) to this API and returns its parsed answer. */
    <R> HttpResponse<R> execute(Object data, int timeoutMs) throws BusinessException;

    interface ParamBuilder {
        Map<String, Object> buildParams(Map<String, Object> params);
    }

    interface ResultParser {
        <R> HttpResponse<R> parseResult(HsviewResponse response, HttpRequest request) throws Exception;
    }
}
