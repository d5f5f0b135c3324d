/*
 * Queries model info through the iot.manager.QueryModelInfo call. Callers set deviceId, productId
 * and md5 on the public request, and build() serializes it and passes it to buildSaasApi. The
 * response parses the reply into GetModelInfoResponseData, using a lenient String adapter.
 */
package com.lc.lib.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GetModelInfo extends SaasApiRequest {
    public RequestData request = new RequestData();

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String productId;
        public String md5;
    }

    public static class GetModelInfoResponse extends SaasApiResponse {
        public GetModelInfoResponseData responseData;

        @Override
        public void parseData(JSONObject object) {
            // Lets any String field accept non-string JSON. A primitive yields its text, so the
            // number 5 becomes "5". getAsString throws on an object or array, and the catch then
            // returns the element's JSON text instead, so {"a":1} is stored as the string {"a":1}.
            JsonDeserializer<String> jsonDeserializer = new JsonDeserializer<String>() {
                @Override
                public String deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
                    String value;
                    try {
                        value = jsonElement.getAsString();
                    } catch (Exception e) {
                        return jsonElement.toString();
                    }
                    return value;
                }
            };

            Gson gson = new GsonBuilder().registerTypeAdapter(String.class, jsonDeserializer).create();
            try {
                // On a JsonParseException the trace is printed and responseData keeps its earlier
                // value.
                responseData = gson.fromJson(object.toString(), GetModelInfoResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public HsviewResponse createResponse() {
        return new GetModelInfoResponse();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(request);
        boolean result = buildSaasApi("iot.manager.QueryModelInfo", jsonRequest, "1");
        return result;
    }
}
