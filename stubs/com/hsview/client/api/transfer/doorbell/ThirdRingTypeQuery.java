// Stand-in for the maker's HTTP client SDK (com.hsview.client.api): the cloud API "transfer.doorbell.ThirdRingTypeQuery", its
// request data and its answer's data, with the fields the app reads and writes.
package com.hsview.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import org.json.JSONObject;

public class ThirdRingTypeQuery extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("transfer.doorbell.ThirdRingTypeQuery", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String channelId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData extends DataInfo {
        public String type;
        /** The ring length (seconds) of an electronic chime, when the device lets it be set. */
        public String ringTime;
        /** The lowest and highest ring length the device takes; empty for its default 1 to 10. */
        public java.util.List<Integer> ringTimeRange;
    }
}
