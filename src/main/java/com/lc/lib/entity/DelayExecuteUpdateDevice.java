/*
 * Wraps the device.manager.DelayExecuteUpdate call as a SaaS API request. Callers set the device,
 * product and executeUpdateTime on the public request. build() serializes it with Gson and passes
 * it to buildSaasApi. createResponse() gives the response whose parseData maps the reply.
 */
package com.lc.lib.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class DelayExecuteUpdateDevice extends SaasApiRequest {
    public RequestData request = new RequestData();

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String productId;
        /**
         * As a primitive long this field is always serialized by Gson, so 0 is sent when the
         * caller never sets it. The string fields differ: default Gson omits them while they are
         * null.
         */
        public long executeUpdateTime;
    }

    public static class ResponseData extends DataInfo {
    }

    public static class DelayExecuteUpdateDeviceResponse extends SaasApiResponse {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                responseData = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public HsviewResponse createResponse() {
        return new DelayExecuteUpdateDeviceResponse();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(request);
        boolean result = buildSaasApi("device.manager.DelayExecuteUpdate", jsonRequest, "3421");
        return result;
    }
}
