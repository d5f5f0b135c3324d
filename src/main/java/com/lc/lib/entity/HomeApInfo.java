/*
 * Holds one accessory shown under a home device: its ids, name, type, icon, status, role, rules,
 * upgrade flag and sharing string, all kept as given. Every field is a String or a boolean, so
 * clone() yields a copy that shares no mutable state with the original.
 */
package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 首页设备下的一个配件。
 */
public class HomeApInfo implements Serializable, Cloneable {

    private String productId;
    private String deviceId;
    private String apId;
    private String apName;
    private String apType;
    private String catalogIcon;
    private String status;
    private String role;
    private String rules;
    /**
     * A primitive, so it reads false until it is set; its getter is named getCanBeUpgrade rather
     * than isCanBeUpgrade.
     */
    private boolean canBeUpgrade;
    private String shareToOthers;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getApId() { return apId; }
    public void setApId(String apId) { this.apId = apId; }
    public String getApName() { return apName; }
    public void setApName(String apName) { this.apName = apName; }
    public String getApType() { return apType; }
    public void setApType(String apType) { this.apType = apType; }
    public String getCatalogIcon() { return catalogIcon; }
    public void setCatalogIcon(String catalogIcon) { this.catalogIcon = catalogIcon; }
    /** The cards show the catalogue icon as the AP's icon. */
    public String getIcon() { return catalogIcon; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getRules() { return rules; }
    public void setRules(String rules) { this.rules = rules; }
    public boolean getCanBeUpgrade() { return canBeUpgrade; }
    public void setCanBeUpgrade(boolean canBeUpgrade) { this.canBeUpgrade = canBeUpgrade; }
    public String getShareToOthers() { return shareToOthers; }
    public void setShareToOthers(String shareToOthers) { this.shareToOthers = shareToOthers; }

    /**
     * Copies field by field through Object.clone. Strings are immutable, so changing a field on
     * the copy leaves the original untouched.
     */
    @Override
    public HomeApInfo clone() {
        try {
            return (HomeApInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone cannot throw here; the
            // AssertionError only marks a path that cannot be reached.
            throw new AssertionError(e);
        }
    }
}
