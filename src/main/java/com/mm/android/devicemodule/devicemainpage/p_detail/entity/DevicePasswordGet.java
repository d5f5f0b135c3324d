/*
 * Requests a device channel's saved password from the cloud. build serializes the public
 * RequestData fields with Gson into the request, so they must be filled in before build runs.
 * createResponse supplies the Response that parses the reply.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.entity;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

/**
 * Asks the cloud for the password saved for a device channel ("getDevicePassword").
 */
public class DevicePasswordGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("getDevicePassword", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String productId;
        public String channelId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            // The whole reply object is mapped onto ResponseData; a reply without a password field
            // leaves it null.
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData extends DataInfo {
        public String password;
    }
}
