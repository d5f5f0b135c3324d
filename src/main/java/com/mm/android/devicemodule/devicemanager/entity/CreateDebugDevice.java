/*
 * Request for the iot.manager.CreateDebugDevice API: it sends a product id and a user id and reads
 * back a product id and a device id.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class CreateDebugDevice extends SaasApiRequest {
    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {
        public String productId;
        public String userId;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The JSON comes from requestData at the moment of the call, with null fields left out by
        // Gson's defaults.
        return buildSaasApi(
                "iot.manager.CreateDebugDevice", gson.toJson(requestData), "1");
    }

    public static class CreateDebugDeviceResponse extends SaasApiResponse {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                // If the reply fails to map, the trace is printed and responseData stays null, so
                // a caller reading deviceId must check it first.
                responseData = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        public String productId;
        public String deviceId;
    }

    @Override
    public SaasApiResponse createResponse() {
        return new CreateDebugDeviceResponse();
    }
}
