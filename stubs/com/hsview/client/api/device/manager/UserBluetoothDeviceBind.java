// Stand-in for the maker's HTTP client SDK (com.hsview.client.api): the cloud API "device.manager.UserBluetoothDeviceBind", its
// request data and its answer's data, with the fields the app reads and writes.
package com.hsview.client.api.device.manager;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import org.json.JSONObject;

public class UserBluetoothDeviceBind extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.UserBluetoothDeviceBind", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String deviceToken;
        public String name;
        public String longitude;
        public String latitude;
        public String uuid;
        public String deviceModel;
        public long familyId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData extends DataInfo {
        public String bindStatus;
        public String userAccount;
    }
}
