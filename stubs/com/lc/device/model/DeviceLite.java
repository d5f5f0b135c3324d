// Stand-in for the maker's device SDK (not served): the short form of a device the home list and widgets keep (ids and catalog).
package com.lc.device.model;

public class DeviceLite {
    private String deviceId;
    private String productId;
    private String catalog;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
}
