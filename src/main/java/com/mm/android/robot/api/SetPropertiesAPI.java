/*
 * Wraps the iot.control.SetProperties call: callers put the new values in data.properties, build()
 * serialises the request with Gson, and the Response, typed as SaasApiRequestEx.Response, reads
 * the reply's properties, deviceId and productId, with properties mapped into a DHIotProperties
 * bean.
 */
package com.mm.android.robot.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiRequestEx;
import com.lc.btl.lf.bean.DataInfo;
import com.mm.android.sweeper.base.bean.DHIotProperties;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设备修改属性API
 */
public class SetPropertiesAPI extends SaasApiRequest {

    public RequestData data = new RequestData();
    public SetPropertiesAPI() {
    }

    public boolean build() {
        return this.buildSaasApi("iot.control.SetProperties", (new Gson()).toJson(this.data), "1");
    }

    public SaasApiRequestEx.Response createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        /**
         * Gson writes each value by its runtime type, so an Integer becomes a JSON number and a
         * nested Map a JSON object.
         */
        public Map<String, Object> properties;
        public String deviceId;
        public String productId;
        /**
         * Sent as "0" unless a caller changes it.
         */
        public String groupControlFlg = "0";

        public RequestData() {
        }
    }

    public static class Response extends SaasApiRequestEx.Response {
        public ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // Parsed with a plain Gson, so a reply whose properties do not fit DHIotProperties
                // leaves data null.
                this.data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class ResponseData extends DataInfo {

        public DHIotProperties properties;
        public String deviceId;
        public String productId;
        public ResponseData() {
        }
    }
}
