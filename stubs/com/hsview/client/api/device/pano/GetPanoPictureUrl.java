// Stand-in for the maker's HTTP client SDK (com.hsview.client.api): the cloud API "device.pano.GetPanoPictureUrl", its
// request data and its answer's data, with the fields the app reads and writes.
package com.hsview.client.api.device.pano;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import org.json.JSONObject;

public class GetPanoPictureUrl extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("device.pano.GetPanoPictureUrl", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        public String deviceId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData extends DataInfo {
        public String url;
    }
}
