/*
 * Wraps the iot.control.GetProperties call: the request is serialised with Gson, while the reply
 * is read with fastjson into ResponseData, whose properties map keeps whatever keys and values the
 * reply held.
 */
package com.mm.android.robot.api;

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

/**
 * 查询设备属性API
 */
public class GetPropertiesAPI extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetPropertiesAPI() {
    }

    public boolean build() {
        return this.buildSaasApi("iot.control.GetProperties", (new Gson()).toJson(this.data), "1");
    }

    public HsviewResponse createResponse() {
        return new Response();
    }


    public static class RequestData extends DataInfo {

        public String productId;
        public String deviceId;
        /**
         * Left out of the request when null, since the default Gson skips null fields.
         */
        public List<String> properties;
        public RequestData() {
        }
    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject jsonObject) {

            try {
                // Values in properties keep fastjson's own types, so a nested object arrives as a
                // fastjson JSONObject rather than a map built by Gson.
                this.data = JSON.parseObject(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }

    }

    public static class ResponseData extends DataInfo {
        public Map<String, Object> properties;
        public ResponseData() {
        }
    }
}
