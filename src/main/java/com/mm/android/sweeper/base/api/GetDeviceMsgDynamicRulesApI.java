/*
 * Fetches the dynamic message rules of a device. The request carries product and device IDs and a
 * hashTag, and build() serializes it with Gson. parseData() on the Response from createResponse()
 * maps the reply into ResponseData, whose rule groups are nested lists of EventConfig entries. The
 * reply also returns a hashTag of the same type as the one sent.
 */
package com.mm.android.sweeper.base.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

import org.json.JSONObject;

public class GetDeviceMsgDynamicRulesApI extends SaasApiRequest
{
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        return buildSaasApi("iot.manager.GetDeviceMsgDynamicRules", new Gson().toJson(data), "1");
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
            Gson gson = new Gson();
            try
            {
                data = gson.fromJson(jo.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo
    {
        public String hashTag;
        public String productId;
        /**
         * The outer list holds groups and each inner list the entries of one group. For example,
         * [[{"ref":"a"},{"ref":"b"}],[{"ref":"c"}]] gives two groups, the first with refs a and b
         * and the second with ref c.
         */
        public List<List<EventConfig>> eventConfig;
        public List<List<EventConfig>> getEventConfig() {
            return eventConfig;
        }

        public void setEventConfig(List<List<EventConfig>> eventConfig) {
            this.eventConfig = eventConfig;
        }
    }

    public static class EventConfig extends DataInfo{
        public String ref;
    }
    public static class RequestData extends DataInfo
    {
        public String productId;
        public String deviceId;
        public String hashTag;
        public RequestData()
        {
            // Starting from "" rather than null keeps the key in the JSON body, since Gson drops
            // null fields; a caller that sets it to null removes the key from the request.
            hashTag = "";
        }
    }
}
