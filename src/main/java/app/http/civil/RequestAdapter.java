/*
 * Wraps an HttpRequest as a civil API request so that one call can be built and run through the
 * hsview client. build() turns the parameters into JSON under the api name, and createResponse()
 * supplies the ResultResponse that later parses the reply. Most getters forward to the wrapped
 * request and fall back to the adapter's own fields when the request is null. The constructor
 * reads the api from the request, so the request must not be null when it runs.
 */
package app.http.civil;

import android.text.TextUtils;

import com.hsview.client.CivilApiRequest;
import com.hsview.client.HsviewResponse;
import com.lc.lib.http.http.ILCRequest;
import com.lc.stl.http.HttpApi;
import com.lc.stl.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import storage.JsonUtils;

public class RequestAdapter extends CivilApiRequest implements ILCRequest {

    private HttpRequest request;
    private HttpApi api;
    private boolean keepAlive = false;
    /**
     * Floor for timeout(): the larger of this value and the wrapped request's timeout is returned,
     * and setTimeout replaces this value.
     */
    private int timeoutMillis = 10000;
    private String mqttHost;
    private String longLinkHost;
    private int requestType = -1;
    private Map<String, Object> params;

    public RequestAdapter(HttpRequest request) {
        this.request = request;
        this.api = request.getApi();
    }

    public static RequestAdapter create(HttpRequest request) {
        return new RequestAdapter(request);
    }

    @Override
    public boolean build() {
        // Parameters come from getParams(), so the adapter's own map wins over the wrapped
        // request's, and they pass through the api's param builder first.
        Map<String, Object> map = api.getParamBuilder().buildParams(getParams());
        // An empty map gets one placeholder entry so the JSON body is never an empty object; with
        // no params it serializes as {"_nouse":0}.
        if (map.isEmpty()) {
            map.put("_nouse", 0);
        }
        return buildCivilApi(api.getApiName(), JsonUtils.toJson(map));
    }

    @Override
    public int timeout() {
        // Example: with the default of 10000, a request timeout of 15000 gives 15000, and a
        // request timeout of 5000 still gives 10000.
        int t = timeoutMillis;
        if (request != null) {
            t = Math.max(request.timeout(), t);
        }
        return t;
    }

    @Override
    public HsviewResponse createResponse() {
        ResultResponse response = new ResultResponse<>(this, params);
        // Request type 0 marks a keep-alive response and -1 marks any other; the choice follows
        // keepAlive, not the value stored by setRequestType.
        response.setRequestType(keepAlive ? 0 : -1);
        return response;
    }

    @Override
    public boolean enableCache() {
        return request != null && request.enableCache();
    }

    @Override
    public HttpRequest setTimeout(int timeout) {
        this.timeoutMillis = timeout;
        return this;
    }

    @Override
    public String getRequestId() {
        return null;
    }

    @Override
    public HttpApi getApi() {
        // The wrapped request's current api is preferred, and the api captured at construction is
        // the fallback.
        if (request != null && request.getApi() != null) {
            return request.getApi();
        }
        return api;
    }

    @Override
    public Map<String, String> getHeaders() {
        if (request != null) {
            return request.getHeaders();
        }
        return null;
    }

    @Override
    public String getDefaultParams() {
        if (request != null) {
            return request.getDefaultParams();
        }
        return null;
    }

    @Override
    public String getLongLinkHost() {
        return longLinkHost;
    }

    @Override
    public String getMQTTHost() {
        return mqttHost;
    }

    @Override
    public void setRequestType(int type) {
        requestType = type;
    }

    @Override
    public int requestType() {
        return requestType;
    }

    @Override
    public boolean needKeepAlive() {
        // Both conditions must hold: keepAlive is set and the long-link host is not empty; either
        // one alone gives false.
        return keepAlive && !TextUtils.isEmpty(longLinkHost);
    }

    @Override
    public Map<String, Object> getParams() {
        // The adapter's own params come first, then the request's; otherwise each call returns a
        // fresh empty map, so entries put into it are lost.
        if (params != null) {
            return params;
        }
        if (request != null) {
            return request.getParams();
        }
        return new HashMap<>();
    }
}
