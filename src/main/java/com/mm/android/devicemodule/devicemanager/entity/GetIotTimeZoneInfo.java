/*
 * Sends productId, deviceId, content, lan and url through the iot.control.transfer API with an
 * empty third argument, and leaves reply parsing to IotNetworkResponse.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import device.iot.model.IotNetworkResponse;

import com.google.gson.Gson;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

public class GetIotTimeZoneInfo extends SaasApiRequest {
    public GetIotTimeZoneInfo.RequestData requestData = new GetIotTimeZoneInfo.RequestData();

    public static class RequestData extends DataInfo {
        public String productId; // 产品ID
        public String deviceId; // 设备ID
        /**
         * A plain string, which Gson emits as a quoted JSON string, so any structured payload must
         * be encoded into it before build.
         */
        public String content;
        public String lan;
        public String url;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi(
                "iot.control.transfer", gson.toJson(requestData), "");
    }

    @Override
    public SaasApiResponse createResponse() {
        return new IotNetworkResponse();
    }
}
