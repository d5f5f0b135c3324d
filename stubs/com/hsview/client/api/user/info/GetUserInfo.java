// Stand-in for the maker's HTTP client SDK (com.hsview.client.api): the cloud API "user.info.GetUserInfo", its
// request data and its answer's data, with the fields the app reads and writes.
package com.hsview.client.api.user.info;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import java.util.List;
import org.json.JSONObject;

public class GetUserInfo extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.info.GetUserInfo", new Gson().toJson(data), "1");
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
        public long userId;
        public String phone;
        public String country;
        public String email;
        public String nickname;
        public boolean terminalManageState;
        public String avatarUrl;
        public String avatarMD5;
        public long label;
        public long labelTwo;
        public List<ThirdAccountsElement> thirdAccounts;

        public static class ThirdAccountsElement extends DataInfo {
            public String type;
            public String nickname;
        }
    }
}
