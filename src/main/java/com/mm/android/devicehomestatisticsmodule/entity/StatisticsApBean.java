/*
 * Carries the descriptive strings for one ap entry of a statistics device: its id, name, two icon
 * references, role and status.
 */
package com.mm.android.devicehomestatisticsmodule.entity;

import com.lc.btl.lf.bean.DataInfo;

public class StatisticsApBean extends DataInfo {
    /**
     * All six fields are plain strings, null until set; status and role are kept as raw text and
     * not parsed or checked here.
     */
    private String apId;
    private String apName;
    private String catalogIcon;
    private String icon;
    private String role;
    private String status;

    public String getApId() {
        return this.apId;
    }

    public String getApName() {
        return this.apName;
    }

    public String getCatalogIcon() {
        return this.catalogIcon;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getRole() {
        return this.role;
    }

    public String getStatus() {
        return this.status;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public void setCatalogIcon(String catalogIcon) {
        this.catalogIcon = catalogIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
