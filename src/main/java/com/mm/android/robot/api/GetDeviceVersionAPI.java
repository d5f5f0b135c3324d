/*
 * Wraps the iot.manager.GetDeviceVersion call: build() serialises data with Gson, and the Response
 * made by createResponse() reads the reply into ResponseData.
 */
package com.mm.android.robot.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

/**
 * 获取设备版本API
 */
public class GetDeviceVersionAPI extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetDeviceVersionAPI() {
    }

    public boolean build() {
        // A null deviceId or productId is omitted from the JSON, since a plain Gson does not write
        // nulls.
        return this.buildSaasApi("iot.manager.GetDeviceVersion", (new Gson()).toJson(this.data), "1");
    }

    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String productId;

        public RequestData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // A reply Gson cannot parse leaves data null after the printed trace.
                this.data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class ResponseData extends DataInfo {

        public String version;
        /**
         * These primitive flags read false when the reply lacks them, so an absent flag and an
         * explicit false look the same.
         */
        public boolean forceUpgrade;
        public boolean canBeUpgrade;

        public ResponseData() {
        }
    }
}
