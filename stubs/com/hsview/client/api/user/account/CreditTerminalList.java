// Stand-in for the maker's HTTP client SDK (com.hsview.client.api): the cloud API "user.account.CreditTerminalList", its
// request data and its answer's data, with the fields the app reads and writes.
package com.hsview.client.api.user.account;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import java.util.List;
import org.json.JSONObject;

public class CreditTerminalList extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.CreditTerminalList", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData extends DataInfo {
        public List<TerminalListElement> terminalList;

        public static class TerminalListElement extends DataInfo {
            public String terminalId;
            public String clientOS;
            public String clientOV;
            public long createTime;
            public boolean localTerminalFlag;
            public long loginTime;
            public String terminalBrand;
            public String terminalModel;
            public String terminalName;
            public String clientVersion;
            public String recodeId;
        }
    }
}
