/*
 * Builds the request for the SaaS API method named in build: the public fields of RequestData, set
 * by the caller, are serialized to JSON with Gson and passed with the method name and "1". The
 * response type's parseData ignores the reply's data.
 */
package com.mm.android.deviceaddmodule.entity;

import com.google.gson.Gson;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

/**
 * 向已被其他账号绑定的设备的主人申请分享该设备（device.share.ApplyShareDevice）
 */
public class ApplyShareDevice extends SaasApiRequest {

    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {
        public String deviceId; // 设备ID
        public String productId; // 产品ID
        public String channelId;
        public String message;
        public boolean bluetooth; // 是否蓝牙设备
    }

    @Override
    public boolean build() {
        // The JSON is taken from requestData at the moment build is called, so the fields must be
        // set before it.
        return buildSaasApi("device.share.ApplyShareDevice", new Gson().toJson(requestData), "1");
    }

    public static class ApplyShareDeviceResponse extends SaasApiResponse {
        @Override
        public void parseData(JSONObject jsonObject) {
        }
    }

    @Override
    public SaasApiResponse createResponse() {
        return new ApplyShareDeviceResponse();
    }
}
