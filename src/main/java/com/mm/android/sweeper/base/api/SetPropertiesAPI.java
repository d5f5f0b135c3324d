/*
 * Writes property values to a device. build() serializes the product and device IDs, a property
 * map and a group-control flag with Gson. parseData() on the Response from createResponse() reads
 * back product and device IDs and a typed DHIotProperties bean. Unlike the read calls here, the
 * response type is SaasApiRequestEx.Response rather than SaasApiResponse.
 */
package com.mm.android.sweeper.base.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiRequestEx;
import com.lc.btl.lf.bean.DataInfo;
import com.mm.android.sweeper.base.bean.DHIotProperties;

import java.util.Map;

import org.json.JSONObject;

public class SetPropertiesAPI extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("iot.control.SetProperties", new Gson().toJson(data), "1");
    }

    @Override
    public SaasApiRequestEx.Response createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiRequestEx.Response {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        public String productId;
        public String deviceId;
        public DHIotProperties properties;
    }

    public static class RequestData extends DataInfo {
        public String productId;
        public String deviceId;
        /**
         * Gson serializes each value by its runtime type, so an Integer 2 is sent as 2 and a
         * String "2" as "2".
         */
        public Map<String, Object> properties;
        /**
         * Being non-null, this is sent as "groupControlFlg":"0" with every request unless a caller
         * changes it.
         */
        public String groupControlFlg = "0";
    }
}
