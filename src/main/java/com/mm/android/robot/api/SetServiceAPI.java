/*
 * Sends a service command through iot.control.SetService: the service name and its inputData map
 * go out as Gson JSON, and parseData reads back service and outputData. A string outputData never
 * reaches Gson; other forms are parsed by a Gson in which every Map<String, Object> goes through
 * PropertiesEventDe.
 */
package com.mm.android.robot.api;

import deserializer.PropertiesEventDe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiRequestEx;
import com.lc.btl.lf.bean.DataInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下发控制指令
 */
public class SetServiceAPI extends SaasApiRequest {

    public RequestData data = new RequestData();

    public SetServiceAPI() {
    }


    public boolean build() {
        return this.buildSaasApi("iot.control.SetService", (new Gson()).toJson(this.data), "1");
    }

    public SaasApiRequestEx.Response createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {

        public String service;
        /**
         * Written by runtime type, so its values may be numbers, strings, lists or nested maps; a
         * null map is omitted from the request.
         */
        public Map<String, Object> inputData;
        public String productId;
        public String deviceId;

        public RequestData() {

        }
    }

    public static class Response extends SaasApiRequestEx.Response {
        public ResponseData data;

        public Response() {

        }

        public void parseData(JSONObject dataObj) {
            // Every Map<String, Object> field, outputData included, is read through
            // PropertiesEventDe rather than Gson's default map handling.
            Gson gson = (new GsonBuilder()).registerTypeAdapter((new TypeToken<Map<String, Object>>() {
            }).getType(), new PropertiesEventDe()).create();

            try {
                // outputData为String类型时不解析，返回空的outputData
                if (dataObj.opt("outputData") instanceof String) {
                    ResponseData responseData = new ResponseData();
                    // optString yields an empty string when service is absent, whereas the Gson
                    // path would leave it null.
                    responseData.service = dataObj.optString("service");
                    responseData.outputData = new HashMap<>();
                    this.data = responseData;
                } else {
                    // Also reached when outputData is missing or JSON null, since opt gives null
                    // or JSONObject.NULL, neither a String; outputData then ends up null.
                    this.data = gson.fromJson(dataObj.toString(), ResponseData.class);
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class ResponseData extends DataInfo {

        public String service;
        public Map<String, Object> outputData;

        public ResponseData() {

        }
    }
}
