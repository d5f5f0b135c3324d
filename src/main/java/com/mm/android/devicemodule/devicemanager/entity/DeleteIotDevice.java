/*
 * Request for the iot.manager.UnbindDevice API. It names a device by product id and device id and
 * carries four string flags named for cloud storage, alarms, records and auto renewal.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import org.json.JSONObject;

public class DeleteIotDevice extends SaasApiRequest {
    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {
        public String productId;
        public String deviceId;
        /**
         * The flags are strings, so the caller supplies the exact text the service expects; flags
         * left unset are omitted from the JSON.
         */
        public String deleteCloudStorage;
        public String deleteCloudAlarms;
        public String deleteCloudRecords;
        public String deleteAutoRenewal;
    }

    public static class DeleteIotDeviceResponse extends SaasApiResponse {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                responseData = gson.fromJson(jsonObject.toString(), DeleteIotDevice.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        /**
         * The only field. Gson leaves it 0 when the reply lacks it, so a successful parse yields a
         * non-null object even for an empty reply.
         */
        public int _nouse;

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi(
                "iot.manager.UnbindDevice", gson.toJson(requestData), "91119");
    }

    @Override
    public HsviewResponse createResponse() {
        return new DeleteIotDeviceResponse();
    }
}
