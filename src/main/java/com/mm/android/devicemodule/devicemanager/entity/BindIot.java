/*
 * Request for the iot.manager.BindDevice API. The caller fills requestData, build serializes it
 * with Gson and hands the JSON to buildSaasApi, and createResponse supplies the object whose
 * parseData maps the reply JSON onto ResponseData.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiRequestEx;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class BindIot extends SaasApiRequest {
    /**
     * Set the fields before calling build, because build reads them only at the moment it
     * serializes.
     */
    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {
        public String productId; // 产品ID
        public String deviceId; // 设备ID
        public String password; // 设备密码
        public String salt;
        public String randomCode;
        /**
         * Primitive doubles are always serialized and appear as 0.0 when unset. String fields left
         * null are omitted under Gson's default settings.
         */
        public double latitude;
        public double longitude;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi(
                "iot.manager.BindDevice", gson.toJson(requestData), "1");
    }

    public static class BindIotResponse2 extends SaasApiRequestEx.Response {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                // The whole reply object is mapped by field name. On a JsonParseException the
                // trace is printed and responseData is never assigned, so callers must check it
                // for null.
                responseData = gson.fromJson(jsonObject.toString(), BindIot.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        public String deviceExist;
        public String status;
        public String bindStatus;
        public String deviceName; // 设备名称
        public String productModel; // 产品型号
        public String userAccount;
    }

    @Override
    public SaasApiRequestEx.Response createResponse() {
        return new BindIotResponse2();
    }
}
