/*
 * Fetches help-page HTML. build() sends an identifier and a language as Gson JSON, and parseData()
 * on the Response from createResponse() reads the reply with fastjson into ResponseData, whose
 * helpHtml holds the page content. Keys other than helpHtml in the reply are ignored.
 */
package com.mm.android.sweeper.base.api;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class HelpHtmlGetApI extends SaasApiRequest
{
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        return buildSaasApi("iot.manager.HelpHtmlGet", new Gson().toJson(data), "1");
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
        public String helpHtml;
    }

    public static class RequestData extends DataInfo
    {
        public String identifier;
        /**
         * A null identifier or language is left out of the request body entirely by Gson.
         */
        public String language;
    }
}
