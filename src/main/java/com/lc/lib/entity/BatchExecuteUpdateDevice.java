/*
 * Wraps the device.manager.BatchUpgradeDevice call as a SaaS API request. Callers fill the device
 * list on the public request. build() serializes that request with Gson and hands it to
 * buildSaasApi. createResponse() supplies the response object, whose parseData maps the reply
 * JSON.
 */
package com.lc.lib.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

import org.json.JSONObject;

public class BatchExecuteUpdateDevice extends SaasApiRequest {
    public RequestData request = new RequestData();

    public static class RequestData extends DataInfo {
        public List<DeviceInfo> devices;
    }

    public static class ResponseData extends DataInfo {
    }

    public static class BatchExecuteUpdateDeviceResponse extends SaasApiResponse {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // Gson fills only the fields the reply shares with ResponseData. On a
                // JsonParseException the trace is printed and responseData keeps its previous
                // value, which is null on a fresh response.
                responseData = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public HsviewResponse createResponse() {
        return new BatchExecuteUpdateDeviceResponse();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(request);
        boolean result = buildSaasApi("device.manager.BatchUpgradeDevice", jsonRequest, "3421");
        return result;
    }
}
