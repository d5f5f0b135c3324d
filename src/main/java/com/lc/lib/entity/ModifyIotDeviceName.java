/*
 * Wraps the iot.manager.ModifyDeviceName call. Callers set deviceId, productId and name on the
 * public request, and build() serializes it with Gson for buildSaasApi. createResponse() supplies
 * the response whose parseData maps the reply.
 */
package com.lc.lib.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class ModifyIotDeviceName extends SaasApiRequest {
    public RequestData request = new RequestData();

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String productId;
        public String name;
    }

    public static class ResponseData extends DataInfo {
    }

    public static class ModifyIotDeviceNameResponse extends SaasApiResponse {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A parse failure only prints its trace, leaving responseData null on a new
                // response.
                responseData = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public SaasApiResponse createResponse() {
        return new ModifyIotDeviceNameResponse();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(request);
        // Default Gson leaves null fields out of the JSON, so an unset name is not sent at all.
        boolean result = buildSaasApi("iot.manager.ModifyDeviceName", jsonRequest, "1");
        return result;
    }
}
