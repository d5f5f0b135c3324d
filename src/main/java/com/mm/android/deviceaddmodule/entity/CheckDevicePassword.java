/*
 * Sends the device id, product id, security code, password and cloud-connection flag to the
 * device.add.CheckDevicePassword method as Gson JSON built from RequestData. createResponse
 * returns a response whose parseData ignores the reply body.
 */
package com.mm.android.deviceaddmodule.entity;

import com.google.gson.Gson;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

/**
 * 添加设备时用设备密码登录设备（经云端转发，device.add.CheckDevicePassword），密码错误时云端拒绝
 */
public class CheckDevicePassword extends SaasApiRequest {

    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {
        public String deviceId; // 设备ID
        public String productId; // 产品ID
        public String securityCode; // 设备安全码
        public String password; // 设备密码
        public boolean cloudConnect; // 设备是否已连上云端
    }

    @Override
    public boolean build() {
        // Fields set after build is called are not in the request, because the JSON is produced
        // here.
        return buildSaasApi("device.add.CheckDevicePassword", new Gson().toJson(requestData), "1");
    }

    public static class CheckDevicePasswordResponse extends SaasApiResponse {
        @Override
        public void parseData(JSONObject jsonObject) {
        }
    }

    @Override
    public SaasApiResponse createResponse() {
        return new CheckDevicePasswordResponse();
    }
}
