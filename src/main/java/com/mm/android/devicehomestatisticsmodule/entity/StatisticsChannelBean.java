/*
 * Describes one channel of a statistics device as strings: its id and name, an icon reference,
 * role and status, an inspection strategy status, a jump address and the last offline time.
 */
package com.mm.android.devicehomestatisticsmodule.entity;

import com.lc.btl.lf.bean.DataInfo;

public class StatisticsChannelBean extends DataInfo {
    private String catalogIcon;
    private String channelId;
    private String channelName;
    /**
     * This status is kept as text; no code here maps it to a fixed set of values.
     */
    private String inspectionStrategyStatus;
    /**
     * The address is stored and returned as given, with no checks.
     */
    private String jumpAddress;
    /**
     * The offline time is stored as a string and is never parsed, so any format the source
     * supplies passes through unchanged.
     */
    private String lastOffLineTime;
    private String role;
    private String status;

    public String getCatalogIcon() {
        return this.catalogIcon;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getInspectionStrategyStatus() {
        return this.inspectionStrategyStatus;
    }

    public String getJumpAddress() {
        return this.jumpAddress;
    }

    public String getLastOffLineTime() {
        return this.lastOffLineTime;
    }

    public String getRole() {
        return this.role;
    }

    public String getStatus() {
        return this.status;
    }

    public void setCatalogIcon(String catalogIcon) {
        this.catalogIcon = catalogIcon;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setInspectionStrategyStatus(String inspectionStrategyStatus) {
        this.inspectionStrategyStatus = inspectionStrategyStatus;
    }

    public void setJumpAddress(String jumpAddress) {
        this.jumpAddress = jumpAddress;
    }

    public void setLastOffLineTime(String lastOffLineTime) {
        this.lastOffLineTime = lastOffLineTime;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
