// Stand-in for the maker's base library (com.lc.btl.lf.http): the request to one cloud API as
// LCApi.POST hands it out; it builds itself (params, timeout) and sends itself through the client's
// transport (HsviewClientEnvironment), parsing the answer's data into the API's response class.
package com.lc.btl.lf.http;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hsview.client.HsviewClientEnvironment;
import com.hsview.client.HsviewResponse;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.ApiDefinition;
import com.lc.stl.http.CacheKeys;
import com.lc.stl.http.HttpCommand;
import com.lc.stl.http.HttpRequest;
import com.lc.stl.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestBuilder<T> implements com.lc.stl.http.HttpRequestBuilder, com.lc.stl.http.HttpClient, HttpCommand<T>, ApiDefinition, CacheKeys, HttpRequest {
    private static final Gson GSON = new Gson();
    private final String apiName;
    private final Class<T> responseClass;
    private final Map<String, String> headers = new HashMap<>();
    private Map<String, Object> params = new HashMap<>();
    private int timeout = 15000;
    private boolean codeFilterEnable = true;

    public HttpRequestBuilder(String apiName, Class<T> responseClass) {
        this.apiName = apiName;
        this.responseClass = responseClass;
    }

    @Override
    public String getApiName() {
        return apiName;
    }

    @Override
    public ParamBuilder getParamBuilder() {
        return p -> p == null ? new HashMap<>() : new HashMap<>(p);
    }

    @Override
    public ResultParser getResultParser() {
        return new ResultParser() {
            @Override
            public <R> HttpResponse<R> parseResult(HsviewResponse response, HttpRequest request) {
                return parse(response.getBody());
            }
        };
    }

    @Override
    public <R> HttpResponse<R> execute(Object data, int timeoutMs) throws BusinessException {
        String json = data == null ? "{}" : GSON.toJson(data);
        String body = "{\"method\":\"" + apiName + "\",\"data\":" + json + "}";
        return parse(HsviewClientEnvironment.post("/" + apiName, body, timeoutMs));
    }

    @SuppressWarnings("unchecked")
    private <R> HttpResponse<R> parse(String text) {
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        JsonElement data = json.get("data");
        Object value = null;
        if (data != null && !data.isJsonNull() && responseClass != null && responseClass != Void.class) {
            if (responseClass == String.class) {
                value = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            } else if (responseClass.getName().startsWith("com.alibaba.fastjson.")) {
                value = JSON.parseObject(data.toString(), responseClass);
            } else {
                value = GSON.fromJson(data, responseClass);
            }
        }
        int code = json.has("code") ? json.get("code").getAsInt() : 0;
        return HttpErrors.create(code, string(json, "desc"), string(json, "reminder"), (R) value);
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public HttpRequestBuilder<T> getRequestBuilder() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public HttpRequestBuilder<T> setParams(Map<String, ?> params) {
        this.params = params == null ? new HashMap<>() : new HashMap<>((Map<String, Object>) params);
        return this;
    }

    @Override
    public HttpRequestBuilder<T> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public HttpRequestBuilder<T> build() {
        return this;
    }

    public HttpRequestBuilder<T> setCodeFilterEnable(boolean enable) {
        this.codeFilterEnable = enable;
        return this;
    }

    @Override
    public HttpRequestBuilder<T> getApi() {
        return this;
    }

    @Override
    public int timeout() {
        return timeout;
    }

    @Override
    public boolean enableCache() {
        return false;
    }

    @Override
    public String getRequestId() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getDefaultParams() {
        return null;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }
}
