// Stand-in for the maker's HTTP client SDK (com.hsview.client.api): the cloud API "transfer.device.AiDetectionQuery", its
// request data and its answer's data, with the fields the app reads and writes.
package com.hsview.client.api.transfer.device;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import java.util.List;
import org.json.JSONObject;

public class AiDetectionQuery extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.AiDetectionQuery", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        public String channelId;
        public String deviceId;
        public Content content = new Content();

        public static class Content extends DataInfo {
            public List<String> sensitivity;
            public List<String> args;
            public List<String> region;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData extends DataInfo {
        public String mode;
        public String dejitter;
        public AiDetectionConfig.RequestData.Content.Region region;
    }
}
