/*
 * Requests a device list from a SaaS API method. build serializes requestData to JSON with Gson,
 * and createResponse supplies the response type whose parseData maps the reply into ResponseData.
 * requestData must be filled before build is called, because its fields are read only at that
 * point.
 */
package com.mm.android.deviceaddmodule.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

import org.json.JSONObject;

public class DevicesWithAbilityRef extends SaasApiRequest {

    public RequestData requestData = new RequestData();

    @Override
    public boolean build() {
        // Gson leaves out null fields by default, so any RequestData field that was never set is
        // absent from the request JSON.
        return buildSaasApi("iot.manager.GetDevicesWithAbilityRef",
                new Gson().toJson(requestData), "1");
    }

    @Override
    public SaasApiResponse createResponse() {
        return new DevicesWithAbilityResponse();
    }

    public static class RequestData extends DataInfo {
        public String refId;
        public String productId;
        public String status;
        public String deviceModel; //设备型号
    }

    public static class DevicesWithAbilityResponse extends SaasApiResponse {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // The whole JSON object is mapped onto ResponseData. On a JsonParseException the
                // trace is printed and responseData stays null, so callers must check it.
                responseData = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        public String insensitiveSupport;
        public List<RouterDevice> devices;
    }

    public static class RouterDevice extends DataInfo {
        public String deviceId;
        public String deviceType;
        public String icon;
        public String name;
        public String productId;
        public String status;
    }
}
