/*
 * Queries per-channel service details for a batch of devices through
 * device.list.HomeGetCommonProtectInfoByDids. The request is a list of product id and device code
 * pairs. The reply nests the same pairs in deviceVasInfo, each with a channel list, and each
 * channel carries status strings, remaining days and two lists of rights. parseData maps the whole
 * reply in one Gson call, so the nesting of these static classes must match the JSON shape key for
 * key.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hsview.client.HsviewResponse;
import com.hsview.client.SaasApiRequest;
import com.hsview.client.SaasApiResponse;
import com.lc.btl.lf.bean.DataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeGetCommonProtectInfoByDids extends SaasApiRequest {
    public RequestData requestData = new RequestData();

    public static class RequestData extends DataInfo {
        public static class DidListElement extends DataInfo {
            public String productId;
            public String deviceCode;
        }

        /**
         * Starts empty, so build sends an empty array rather than dropping the key when no device
         * is added; callers append one element per device.
         */
        public List<DidListElement> didList = new ArrayList<>();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi(
                "device.list.HomeGetCommonProtectInfoByDids", gson.toJson(requestData), "182628");
    }

    public static class HomeGetCommonProtectInfoByDidsResponse extends SaasApiResponse {
        public ResponseData responseData;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                // On a parse failure the trace is printed and responseData is not assigned, so
                // callers never see a partly filled device list.
                responseData = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData extends DataInfo {
        public static class DeviceVasInfoElement extends DataInfo {
            public static class ChannelListElement extends DataInfo {
                public static class VasSupportRightsElement extends DataInfo {
                    public String imouProtectGrade;
                    public String isCurrentSupport;
                    public String rightName;
                    public String rightPic;
                    public String rightType;
                }

                public static class VasSupportCommonRightsElement extends DataInfo {
                    public String isCurrentSupport;
                    public String rightName;
                    public String rightPic;
                    public String rightType;
                    public String serviceType;
                }

                public String autoRenewalStatus;
                public String channelId;
                public String channelNameIcon;
                public String calreRioSwitch;
                public String currentImouProtectGrade;
                public String endTime;
                public String imouProtectIcon;
                public String isBindByOthers;
                /**
                 * The only numeric field here. Gson sets it to 0 when it is absent, which a caller
                 * cannot tell apart from zero days left.
                 */
                public int remainDays;
                public String startTime;
                public String supportVasType;
                public String vasCurrentStatus;
                public String vasCurrentType;
                /**
                 * Both lists start empty, so a channel whose JSON omits them still has empty
                 * lists; an explicit JSON null replaces them with null.
                 */
                public List<VasSupportCommonRightsElement> vasSupportCommonRights = new ArrayList<>();
                public List<VasSupportRightsElement> vasSupportRights = new ArrayList<>();

            }

            /**
             * Same default as the channel lists: an absent key means an empty list, and a JSON
             * null means null.
             */
            public List<ChannelListElement> channelList = new ArrayList<>();
            public String deviceCode;
            public String productId;
        }


        public List<DeviceVasInfoElement> deviceVasInfo = new ArrayList<>();

    }

    @Override
    public HsviewResponse createResponse() {
        return new HomeGetCommonProtectInfoByDidsResponse();
    }
}
