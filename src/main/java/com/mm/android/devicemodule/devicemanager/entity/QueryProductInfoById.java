/*
 * Asks iot.manager.QueryProductInfoGetByIds for the products whose ids the caller lists, and
 * IotTypeModelResponse reads the reply.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import device.iot.model.IotTypeModelResponse;

import com.google.gson.Gson;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

public class QueryProductInfoById extends SaasApiRequest {
    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {
        /**
         * Has no initial list, so if none is assigned Gson omits the key and the request carries
         * no ids.
         */
        public List<String> productIds;
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi(
                "iot.manager.QueryProductInfoGetByIds", gson.toJson(requestData), "1");
    }

    @Override
    public SaasApiResponse createResponse() {
        return new IotTypeModelResponse();
    }
}
