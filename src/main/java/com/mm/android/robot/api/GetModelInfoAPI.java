/*
 * Wraps the iot.manager.QueryModelInfo call, sending productId, deviceId and md5 and reading
 * modelJson and md5 back. Its parseData uses a Gson with its own String deserializer, so both
 * reply fields are filled even when the server sends them as JSON objects instead of strings.
 */
package com.mm.android.robot.api;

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

public class GetModelInfoAPI extends SaasApiRequest {
    public RequestData data = new RequestData();
    public GetModelInfoAPI() {
    }

    @Override
    public boolean build() {
        return this.buildSaasApi("iot.manager.QueryModelInfo", new Gson().toJson(this.data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {

        public String productId;
        public String deviceId;
        public String md5;
        public RequestData() {

        }

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            // 非字符串类型的值按其JSON文本读入String字段
            Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new JsonDeserializer<String>() {
                @Override
                public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    try {
                        // Primitives take this branch: a number such as 12 becomes "12" and true
                        // becomes "true".
                        return json.getAsString();
                    } catch (Exception e) {
                        // Objects land here because getAsString throws for them; a value {"a":1}
                        // becomes the compact text {"a":1}.
                        return json.toString();
                    }
                }
            }).create();
            try {
                // Any parse failure still leaves data null after the printed trace.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        /**
         * Holds the model as JSON text whether the reply sent it as a string or as an object.
         */
        public String modelJson;
        public String md5;

    }
}
