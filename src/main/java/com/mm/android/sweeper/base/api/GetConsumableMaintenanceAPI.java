/*
 * Queries product details for a list of product IDs. build() turns data.productIds into JSON with
 * Gson under the query method name, and createResponse() supplies the Response whose parseData()
 * maps the whole reply object onto DevConsumableProductInfo. If Gson rejects the reply, the
 * exception is only printed and data keeps its previous value, which is null on a fresh response.
 */
package com.mm.android.sweeper.base.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;
import com.mm.android.sweeper.base.bean.DevConsumableProductInfo;

import java.util.List;

import org.json.JSONObject;

public class GetConsumableMaintenanceAPI extends SaasApiRequest
{
    public RequestData data = new RequestData();
    
    @Override
    public boolean build()
    {
        return buildSaasApi("iot.manager.QueryProductInfoGetByIds", new Gson().toJson(data), "1");
    }
    
    @Override
    public HsviewResponse createResponse()
    {
        return new Response();
    }
    
    public static class Response extends SaasApiResponse
    {
        public DevConsumableProductInfo data;

        @Override
        public void parseData(JSONObject jo)
        {
            Gson gson = new Gson();
            try
            {
                data = gson.fromJson(jo.toString(), DevConsumableProductInfo.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public static class RequestData extends DataInfo
    {
        /**
         * Left null, the list is dropped from the serialized body rather than sent as an empty
         * array.
         */
        public List<String> productIds;
    }
}
