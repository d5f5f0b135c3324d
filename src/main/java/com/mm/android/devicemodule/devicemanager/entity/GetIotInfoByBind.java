/*
 * Request for the iot.manager.GetDeviceInfoForBind API. Product id, device id and currentBindFlow
 * go out, and the reply maps onto ResponseData, which has BindIot's reply fields plus productId,
 * communicate and bindProcessConfig.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class GetIotInfoByBind extends SaasApiRequest {

    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {
        public String productId; // 产品ID
        public String deviceId; // 设备ID
        /**
         * If left null, this field is omitted from the JSON like any other unset field.
         */
        public String currentBindFlow;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi(
                "iot.manager.GetDeviceInfoForBind", gson.toJson(requestData), "1");
    }

    public static class GetIotInfoByBindResponse2 extends SaasApiResponse {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                // All reply fields are strings. A value Gson cannot read as a string, such as a
                // nested object, raises a JsonParseException subclass; it is caught here and
                // responseData stays null.
                responseData = gson.fromJson(jsonObject.toString(), GetIotInfoByBind.ResponseData.class);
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
        public String productId; // 产品ID
        public String productModel; // 产品型号
        public String userAccount;
        public String communicate; // 支持的配网方式（如 SoftAP）
        public String bindProcessConfig; // 绑定流程的配置（如 scanOptimization）
    }

    @Override
    public SaasApiResponse createResponse() {
        return new GetIotInfoByBindResponse2();
    }
}
