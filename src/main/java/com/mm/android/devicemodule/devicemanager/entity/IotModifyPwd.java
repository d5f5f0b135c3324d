/*
 * Sends productId, deviceId, a content map and a url through the iot.control.transfer API. The
 * reply maps onto an empty ResponseData, so only whether the parse succeeded carries information.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiRequestEx;
import com.lc.btl.lf.bean.DataInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class IotModifyPwd extends SaasApiRequest {
    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {
        public String productId; // 产品ID
        public String deviceId; // 设备ID
        /**
         * Unlike the String content of the other transfer requests, this map is serialized as a
         * nested JSON object of string pairs.
         */
        public HashMap<String, String> content;
        public String url;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi(
                "iot.control.transfer", gson.toJson(requestData), "3421");
    }

    public static class IotModifyPwdResponse extends SaasApiRequestEx.Response {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                responseData = gson.fromJson(jsonObject.toString(), IotModifyPwd.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has no fields, so Gson ignores every key in the reply and a successful parse gives a
     * non-null empty object.
     */
    public static class ResponseData extends DataInfo {
    }

    @Override
    public SaasApiRequestEx.Response createResponse() {
        return new IotModifyPwdResponse();
    }
}
