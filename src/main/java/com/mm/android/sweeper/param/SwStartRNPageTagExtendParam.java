/*
 * Plain DataInfo subclass carrying a device id, product id and page tag through simple getters and
 * setters.
 */
package com.mm.android.sweeper.param;

import com.lc.btl.lf.bean.DataInfo;

/**
 * Holds the same fields as the mop-setting parameter class except for the language field.
 */
public class SwStartRNPageTagExtendParam extends DataInfo {
    private String deviceId;
    private String productId;
    private String pageTag;

    public String getDeviceId() {
        return deviceId;
    }

    public String getPageTag() {
        return pageTag;
    }

    public String getProductId() {
        return productId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
