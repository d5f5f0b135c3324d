/*
 * One device on the sort page, held as a serializable bean of five nullable strings with plain
 * getters and setters and no checks.
 */
package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 设备排序页的一台设备。
 */
public class ShortDevice implements Serializable {

    private String productId;
    private String deviceId;
    private String name;
    private String catalogIcon;
    /**
     * Stored as a string, not a boolean, so callers compare its text themselves.
     */
    private String groupControlFlg;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCatalogIcon() { return catalogIcon; }
    public void setCatalogIcon(String catalogIcon) { this.catalogIcon = catalogIcon; }
    public String getGroupControlFlg() { return groupControlFlg; }
    public void setGroupControlFlg(String groupControlFlg) { this.groupControlFlg = groupControlFlg; }
}
