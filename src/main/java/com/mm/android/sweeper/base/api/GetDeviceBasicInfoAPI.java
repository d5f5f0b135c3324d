/*
 * Fetches a device's basic state, model, name, role and upgrade flags. build() sends data, holding
 * product and device IDs plus a group-control flag, as Gson JSON. The Response from
 * createResponse() parses the reply into ResponseData. Values exist only after parseData() has run
 * on a reply, and a reply Gson cannot parse leaves data null.
 */
package com.mm.android.sweeper.base.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class GetDeviceBasicInfoAPI extends SaasApiRequest
{
    public RequestData data = new RequestData();

    @Override
    public boolean build()
    {
        return buildSaasApi("device.info.BasicInfoGet", new Gson().toJson(data), "1");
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
        public String status;
        public String lastOffLineTime;
        public String deviceModel;
        public String name;
        public String role;
        /**
         * When the reply lacks these keys both booleans stay false, so missing upgrade information
         * reads the same as an explicit false.
         */
        public boolean forceUpgrade;
        public boolean canBeUpgrade;
    }

    public static class RequestData extends DataInfo
    {
        public String productId;
        public String deviceId;

        /**
         * Being non-null, this is always serialized, so every request carries
         * "groupControlFlg":"0" unless a caller changes it.
         */
        public String groupControlFlg = "0";
    }
}
