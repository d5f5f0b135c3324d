/*
 * Holds one RequestData that is created with the instance and never replaced. getRequestData
 * returns that same object on each call, and callers set productId, deviceId and groupControlFlg
 * on it.
 */
package com.lc.lib.entity.api;

import com.lc.btl.lf.bean.DataInfo;

/**
 * device.info.BasicInfoGetV2：查询单台设备的首页信息。
 */
public class BasicInfoGetApi {

    public static class RequestData extends DataInfo {
        private String productId;
        private String deviceId;
        private String groupControlFlg;

        public String getProductId() { return productId; }
        public void setProductId(String productId) { this.productId = productId; }
        public String getDeviceId() { return deviceId; }
        public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
        public String getGroupControlFlg() { return groupControlFlg; }
        public void setGroupControlFlg(String groupControlFlg) { this.groupControlFlg = groupControlFlg; }
    }

    private final RequestData requestData = new RequestData();

    public RequestData getRequestData() {
        return requestData;
    }

    /** 请求参数都在 requestData 中，无需额外组装 */
    public boolean build() {
        // Returns true unconditionally, even when productId or deviceId is still null.
        return true;
    }
}
