/*
 * Request and response shapes for the sub-device query. The request takes all three IDs in its
 * constructor. The response keeps authorised and unauthorised devices in two separate lists,
 * either of which may be null.
 */
package com.lc.lib.entity.api;

import com.lc.btl.lf.bean.DataInfo;
import com.lc.lib.entity.HomeDeviceInfo;

import java.util.List;

/**
 * device.query.PlayAllSubDeviceList：NVR 下的子设备，分已授权与未授权两组。
 */
public class NvrSubDeviceListApi {

    public static class RequestData extends DataInfo {
        public String familyId;
        public String channelId;
        public String deviceId;

        public RequestData(String familyId, String channelId, String deviceId) {
            this.familyId = familyId;
            this.channelId = channelId;
            this.deviceId = deviceId;
        }
    }

    public static class Response extends DataInfo {
        public List<HomeDeviceInfo> authList;
        public List<HomeDeviceInfo> unAuthList;

    }
}
