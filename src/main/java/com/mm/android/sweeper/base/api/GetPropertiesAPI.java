/*
 * Reads named properties of a device. The request lists property names with the product and device
 * IDs and is serialized by Gson in build(). parseData() on the Response from createResponse() maps
 * the reply with fastjson into a map from property name to value.
 */
package com.mm.android.sweeper.base.api;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetPropertiesAPI extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("iot.control.GetProperties", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            try {
                data = JSON.parseObject(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        /**
         * Values keep fastjson's dynamic types: nested objects become fastjson JSONObject, arrays
         * JSONArray, and numbers Integer, Long or BigDecimal depending on their form, so callers
         * must check a value's type before casting.
         */
        public Map<String, Object> properties;
    }

    public static class RequestData extends DataInfo {
        public String productId;
        public String deviceId;
        public List<String> properties;
    }
}
