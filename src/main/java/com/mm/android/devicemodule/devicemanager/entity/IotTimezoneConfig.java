/*
 * Sends productId, deviceId, content and url through iot.control.transfer with an empty third
 * argument, and leaves the reply to IotNetworkResponse.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import device.iot.model.IotNetworkResponse;

import com.google.gson.Gson;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

public class IotTimezoneConfig extends SaasApiRequest {
    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {

        public static class TimezoneConfigItem {
            public String label;
            public String name;
            public String value;
            public int index;
        }
        public String productId; // 产品ID
        public String deviceId; // 设备ID
        /**
         * Serialized as a JSON string. No RequestData field has the type TimezoneConfigItem, so
         * such items reach the request only if the caller encodes them into this string.
         */
        public String content;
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
