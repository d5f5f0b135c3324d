/*
 * Requests an online customer-service link. build() serializes the request data with Gson and
 * passes it, with the service method name, to buildSaasApi. The reply goes to the Response made by
 * createResponse(), whose parseData() maps it with fastjson into ResponseData. Callers fill
 * data.link before building and read data.linkUrl once parsing has run.
 */
package com.mm.android.sweeper.base.api;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.Map;

import org.json.JSONObject;

public class CustomerHtmlGetApI extends SaasApiRequest
{
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        // A null link map is left out of the body under Gson's default settings, so the request
        // then carries no link key at all.
        return buildSaasApi("additional.support.OnlineCustomService", new Gson().toJson(data), "1");
    }

    @Override
    public HsviewResponse createResponse()
    {
        return new Response();
    }

    public static class Response extends SaasApiResponse
    {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo)
        {
            try
            {
                // Only linkUrl is mapped here; fastjson ignores any other keys in the reply
                // object.
                data = JSON.parseObject(jo.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo
    {
        public String linkUrl;
    }

    public static class RequestData extends DataInfo
    {
        public Map<String, String> link;
    }
}
