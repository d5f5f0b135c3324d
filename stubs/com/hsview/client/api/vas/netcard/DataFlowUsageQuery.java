// Stand-in for the maker's HTTP client SDK (com.hsview.client.api): the cloud API "vas.netcard.DataFlowUsageQuery", its
// request data and its answer's data, with the fields the app reads and writes.
package com.hsview.client.api.vas.netcard;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import org.json.JSONObject;

public class DataFlowUsageQuery extends SaasApiRequest {
    public RequestData requestData = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("vas.netcard.DataFlowUsageQuery", new Gson().toJson(requestData), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        public String deviceId;
        public String productId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData extends DataInfo {
        public String status;
        public String rechargeUrl;
    }
}
