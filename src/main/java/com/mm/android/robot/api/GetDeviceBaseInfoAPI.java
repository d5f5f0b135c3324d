/*
 * Wraps the iot.manager.GetDeviceBaseInfo call: callers fill data, build() serialises it with Gson
 * and passes it to buildSaasApi, and the Response from createResponse() reads the reply into
 * ResponseData through parseData.
 */
package com.mm.android.robot.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取设备基础信息API
 */
public class GetDeviceBaseInfoAPI extends SaasApiRequest {

    public GetDeviceBaseInfoAPI.RequestData data = new GetDeviceBaseInfoAPI.RequestData();

    public GetDeviceBaseInfoAPI() {
    }

    public boolean build() {
        // A default Gson drops null fields, so an unset deviceId, productId or properties is left
        // out of the request entirely.
        return this.buildSaasApi("iot.manager.GetDeviceBaseInfo", (new Gson()).toJson(this.data), "1");
    }

    public HsviewResponse createResponse() {
        return new GetDeviceBaseInfoAPI.Response();
    }

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String productId;
        public List<String> properties;
        /**
         * Defaults to "0", so it is sent on every request unless a caller sets it to null.
         */
        public String groupControlFlg = "0";

        public RequestData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public GetDeviceBaseInfoAPI.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // On a JsonParseException the trace is printed and data stays null; keys missing
                // from the reply keep their defaults, e.g. forceUpgrade reads false.
                this.data = gson.fromJson(dataObj.toString(), GetDeviceBaseInfoAPI.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class ResponseData extends DataInfo {

        public String shareStatus;
        public boolean forceUpgrade;
        public String deviceModel;
        public String name;
        public String status;
        public ResponseData() {
        }
    }
}
