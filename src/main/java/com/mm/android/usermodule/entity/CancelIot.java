/*
 * build serialises data to JSON with Gson and passes it, with the iot.manager.CancelIot name and
 * "1", to buildSaasApi. createResponse returns an anonymous SaasApiResponse that adds nothing to
 * the base type.
 */
package com.mm.android.usermodule.entity;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;

import java.io.Serializable;

/**
 * iot.manager.CancelIot：注销账号时解绑一台 IoT 设备，请求体为设备、产品与验证码；应答只看是否成功。
 */
public class CancelIot extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("iot.manager.CancelIot", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new SaasApiResponse() {
        };
    }

    public static class RequestData implements Serializable {
        public String deviceId;
        public String productId;
        public String validCode;
    }
}
