/*
 * Holds one channel's battery report, including its type, overall level, alkaline and lithium
 * levels and report time. Every value is stored as the string it was set with; nothing here parses
 * or checks it.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备电量信息：电池类型、电量、碱性/锂电池电量与上报时间。
 */
public class DeviceEletricInfo implements Serializable {

    private String channelId;
    private String type;
    private String electric;
    private String alkElec;
    private String litElec;
    private String reportTime;

    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getElectric() { return electric; }
    public void setElectric(String electric) { this.electric = electric; }
    public String getAlkElec() { return alkElec; }
    public void setAlkElec(String alkElec) { this.alkElec = alkElec; }
    public String getLitElec() { return litElec; }
    public void setLitElec(String litElec) { this.litElec = litElec; }
    public String getReportTime() { return reportTime; }
    public void setReportTime(String reportTime) { this.reportTime = reportTime; }
}
