/*
 * Wraps the iot.manager.QueryProductInfoGetByIds call. build() serializes the list of product ids.
 * Unlike the other request classes here, its Response maps the reply straight onto DevProductInfo
 * instead of a nested ResponseData.
 */
package com.lc.lib.entity.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import com.lc.lib.entity.DevProductInfo;

import java.util.List;

import org.json.JSONObject;

public class QueryProductInfoById extends SaasApiRequest {
    // 请求参数对象
    public RequestData request = new RequestData();

    @Override
    public boolean build() {
        // 构建请求包
        return buildSaasApi("iot.manager.QueryProductInfoGetByIds", new Gson().toJson(request), "1");
    }

    public static class RequestData extends DataInfo {
        // 产品id集合
        public List<String> productIds;
    }

    // 响应包装类
    public static class Response extends SaasApiResponse {
        public DevProductInfo data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // The whole reply object is mapped, so DevProductInfo's field names must match the
                // reply's top-level keys. On failure data stays null.
                data = gson.fromJson(obj.toString(), DevProductInfo.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public SaasApiResponse createResponse() {
        return new Response();
    }
}
