/*
 * Asks for a device's firmware version and upgrade flags. build() posts data as Gson JSON under
 * the version method name, and the Response returned by createResponse() parses the reply into
 * ResponseData in parseData(). Gson failures are only printed, leaving data null.
 */
package com.mm.android.sweeper.base.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class GetDeviceVersionAPI extends SaasApiRequest
{
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        return buildSaasApi("iot.manager.GetDeviceVersion", new Gson().toJson(data), "1");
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
        public String version;
        /**
         * A reply without these keys leaves both flags false.
         */
        public boolean forceUpgrade;
        public boolean canBeUpgrade;
    }
    public static class RequestData extends DataInfo
    {
        public String productId;
        public String deviceId;
    }
}
