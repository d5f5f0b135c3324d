// Stand-in for the maker's HTTP client SDK (com.hsview.client.api): the cloud API "user.push.GetClientPushConfig", its
// request data and its answer's data, with the fields the app reads and writes.
package com.hsview.client.api.user.push;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import java.util.List;
import org.json.JSONObject;

public class GetClientPushConfig extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.push.GetClientPushConfig", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        public String appKey;
        public String clientPushId;
        public String mqttPushId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData extends DataInfo {
        public int status;
        public String language;
        public String timeFormat;
        public String sound;
        public int timezoneOffset;
        public List<String> receiveTime;
    }
}
