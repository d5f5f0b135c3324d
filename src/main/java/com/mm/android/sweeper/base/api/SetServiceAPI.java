/*
 * Invokes a named service on a device. build() sends the product and device IDs, the service name
 * and its input map as Gson JSON. parseData() on the Response from createResponse() maps the reply
 * into ResponseData with the service name and its output map.
 */
package com.mm.android.sweeper.base.api;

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

public class SetServiceAPI extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("iot.control.SetService", new Gson().toJson(data), "1");
    }

    @Override
    public SaasApiRequestEx.Response createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiRequestEx.Response {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            // The adapter is registered for the exact type Map<String, Object>, so
            // PropertiesEventDe handles outputData while every other field uses Gson's defaults; a
            // field declared with a different map type would not go through it.
            Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>(){}.getType(), new PropertiesEventDe()).create();
            try {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        public String service;
        public Map<String, Object> outputData;
    }

    public static class RequestData extends DataInfo {
        public String productId;
        public String deviceId;

        public String service;
        /**
         * Values are serialized by their runtime type, e.g. a Boolean true goes out as true and
         * not as the string "true".
         */
        public Map<String, Object> inputData;
    }
}
