/*
 * Calls the iot.control.SetService API with a service name, product and device ids and an input
 * map, and reads back a service name and an output map. build uses a plain Gson. parseData builds
 * its own Gson with PropertiesEventDe registered for Map<String, Object>, so in the reply only
 * outputData goes through that deserializer.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import deserializer.PropertiesEventDe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiRequestEx;
import com.lc.btl.lf.bean.DataInfo;

import java.util.Map;

import org.json.JSONObject;

public class SetService extends SaasApiRequest {
    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {
        public String service;
        public String productId; // 产品ID
        public String deviceId; // 设备ID
        /**
         * Values are typed Object, so Gson serializes each one by its runtime type.
         */
        public Map<String, Object> inputData;
    }

    public static class SetServiceResponse extends SaasApiRequestEx.Response {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject jsonObject) {
            // A new Gson is built on every call. The adapter is registered for the exact type
            // Map<String, Object>, which matches the declared type of outputData.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(new TypeToken<Map<String, Object>>() {}.getType(), new PropertiesEventDe())
                    .create();
            try {
                responseData = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        public String service;
        public Map<String, Object> outputData;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi(
                "iot.control.SetService", gson.toJson(requestData), "");
    }

    @Override
    public SaasApiRequestEx.Response createResponse() {
        return new SetServiceResponse();
    }
}
