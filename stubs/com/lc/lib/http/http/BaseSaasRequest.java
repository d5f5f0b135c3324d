// Stand-in for the maker's HTTP library (com.lc.lib.http.http): a SaaS request to one method whose
// body data is the given request object (sent as JSON); Resp is the type its answer's data is read as.
package com.lc.lib.http.http;

import com.google.gson.Gson;
import com.hsview.client.SaasApiRequestEx;

public class BaseSaasRequest<Req, Resp> extends SaasApiRequestEx {
    private final String apiMethod;
    private final Req request;

    public BaseSaasRequest(String apiMethod, Req request) {
        this.apiMethod = apiMethod;
        this.request = request;
    }

    public Req getRequest() {
        return request;
    }

    @Override
    public boolean build() {
        return buildSaasApi(apiMethod, request == null ? "{}" : new Gson().toJson(request), "1");
    }
}
