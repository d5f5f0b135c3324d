/*
 * Plain data holder for a device id, product id, language and page tag, exposed through matching
 * getters and setters on a DataInfo subclass.
 */
package com.mm.android.sweeper.param;

import com.lc.btl.lf.bean.DataInfo;

/**
 * Each field starts as null and stays null until its setter runs. Getters return the stored
 * reference unchanged.
 */
public class StartRNNativeMopSettingModule extends DataInfo {
    private String deviceId;
    private String productId;
    private String language;
    private String pageTag;

    public String getDeviceId() {
        return deviceId;
    }

    public String getLanguage() {
        return language;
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

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
