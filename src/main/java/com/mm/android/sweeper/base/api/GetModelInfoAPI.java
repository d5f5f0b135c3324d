/*
 * Fetches a product model description. The request carries md5 plus product and device IDs, and
 * build() serializes it with Gson. parseData() on the Response from createResponse() maps the
 * reply into ResponseData using a Gson instance whose String adapter accepts any JSON value. That
 * lets modelJson arrive either as a string or as a nested object and still end up as text.
 */
package com.mm.android.sweeper.base.api;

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

public class GetModelInfoAPI extends SaasApiRequest
{
    public RequestData data = new RequestData();
    @Override
    public boolean build()
    {
        return buildSaasApi("iot.manager.QueryModelInfo", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse()
    {
        return new Response();
    }

    public static class Response extends SaasApiResponse
    {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo)
        {
            // Non-primitive values mapped to String fields are kept as their raw JSON text
            Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new JsonDeserializer<String>() {
                @Override
                public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    try
                    {
                        // getAsString succeeds for primitives and also for a one-element array, so
                        // ["x"] becomes x rather than the text ["x"].
                        return json.getAsString();
                    }
                    catch (Exception e)
                    {
                        // Objects, and arrays with other than one element, throw above and fall
                        // back to compact JSON text, e.g. {"a": 1} becomes {"a":1}.
                        return json.toString();
                    }
                }
            }).create();
            try
            {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo
    {
        /**
         * The adapter covers every String field, so md5 is also accepted in any JSON shape.
         */
        public String modelJson;
        public String md5;

    }

    public static class RequestData extends DataInfo
    {
        public String md5;
        public String productId;
        public String deviceId;

    }
}
