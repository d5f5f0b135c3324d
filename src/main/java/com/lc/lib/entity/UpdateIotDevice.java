/*
 * Wraps the iot.control.UpgradeDevice call. Callers set deviceId and productId on the public
 * request. build() serializes it with Gson and passes it, the method name and a fixed third
 * argument to buildSaasApi, returning that result. createResponse() supplies the response that
 * parses the reply.
 */
package com.lc.lib.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class UpdateIotDevice extends SaasApiRequest {
    public RequestData request = new RequestData();

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String productId;
    }

    public static class ResponseData extends DataInfo {
    }

    public static class UpdateIotDeviceResponse extends SaasApiResponse {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is only printed, so responseData then stays null on a fresh
                // response.
                responseData = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public HsviewResponse createResponse() {
        return new UpdateIotDeviceResponse();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(request);
        boolean result = buildSaasApi("iot.control.UpgradeDevice", jsonRequest, "3421");
        return result;
    }
}
