/*
 * Builds the SaaS call user.info.GetUserCanaryInfo. build serializes requestData with Gson into
 * the request body, and createResponse supplies a CanaryResponse. Its parseData maps the returned
 * JSON onto ResponseData, which has an int canary and a String newCanary.
 */
package com.mm.android.usermodule.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class GetUserCanaryInfoAPI extends SaasApiRequest {
    public RequestData requestData = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.info.GetUserCanaryInfo", new Gson().toJson(this.requestData), "197562");
    }

    @Override
    public HsviewResponse createResponse() {
        return new CanaryResponse();
    }

    public static class CanaryResponse extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData extends DataInfo {
        /**
         * The only field, so Gson always sends it, as 0 unless it is set.
         */
        public int _nouse;
    }

    public static class ResponseData extends DataInfo {
        public int canary;
        public String newCanary;
    }
}
