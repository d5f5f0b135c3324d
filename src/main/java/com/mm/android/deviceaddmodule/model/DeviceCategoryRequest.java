/*
 * Wraps one cloud call of the add-by-type flow. The constructor fixes the method name, the
 * parameters and the target class. build turns the parameters into JSON for buildSaasApi, and the
 * inner Response parses the reply into the target class.
 */
package com.mm.android.deviceaddmodule.model;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;

import org.json.JSONObject;

import java.util.Map;

/**
 * 按设备类型添加时向云端查询的一项：设备大类、某大类下的小类（分组与产品）、某小类下的产品。
 * 应答的 data 按调用方给出的实体类解析。
 */
public class DeviceCategoryRequest<T> extends SaasApiRequest {

    private final String method;
    private final Map<String, Object> data;
    private final Class<T> type;

    public DeviceCategoryRequest(String method, Map<String, Object> data, Class<T> type) {
        this.method = method;
        this.data = data;
        this.type = type;
    }

    @Override
    public boolean build() {
        return buildSaasApi(method, new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    /**
     * An inner class, not a static one, so it can read the enclosing request's type. Callers refer
     * to it as DeviceCategoryRequest<T>.Response.
     */
    public class Response extends SaasApiResponse {
        public T data;

        @Override
        public void parseData(JSONObject json) {
            data = new Gson().fromJson(json.toString(), type);
        }
    }
}
