// Stand-in for the maker's HTTP client SDK (com.hsview.client.api): the cloud API "user.account.GetCountryList", its
// request data and its answer's data, with the fields the app reads and writes.
package com.hsview.client.api.user.account;

import com.google.gson.Gson;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import java.util.List;
import org.json.JSONObject;

public class GetCountryList extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.GetCountryList", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class RequestData extends DataInfo {
        public boolean enableMultiLanguage;
        public String countryListHash;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData extends DataInfo {
        public String countryListHash;
        public boolean countryListChange;
        public List<CountryElement> countriesOrRegions;

        public static class CountryElement extends DataInfo {
            public String name;
            public String isoCode;
            public String areaCode;
        }
    }
}
