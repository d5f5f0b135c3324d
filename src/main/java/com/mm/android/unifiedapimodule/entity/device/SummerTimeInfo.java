/*
 * Holds a device's daylight-saving settings as plain fields with getters and setters and no checks
 * between them. The zone is kept three ways (areaID and areaIndex as strings, timeZoneIndex as an
 * int), and start and end times are kept as two separate string pairs, so setting one value never
 * updates another.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备夏令时配置：时区、夏令时模式（按日/按周）与起止时间。
 */
public class SummerTimeInfo implements Serializable {

    private String areaID;
    private String areaIndex;
    /**
     * An int, so an unset index reads as 0 rather than null.
     */
    private int timeZoneIndex;
    private String mode;
    private String offset;
    /**
     * The plain pair and the Week pair are stored independently; nothing here ties either pair to
     * mode, so the caller decides which pair to read.
     */
    private String beginSumTime;
    private String endSumTime;
    private String beginWeekSumTime;
    private String endWeekSumTime;
    private boolean autoSummerTime;

    public String getAreaID() { return areaID; }
    public void setAreaID(String areaID) { this.areaID = areaID; }
    public String getAreaIndex() { return areaIndex; }
    public void setAreaIndex(String areaIndex) { this.areaIndex = areaIndex; }
    public int getTimeZoneIndex() { return timeZoneIndex; }
    public void setTimeZoneIndex(int timeZoneIndex) { this.timeZoneIndex = timeZoneIndex; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getOffset() { return offset; }
    public void setOffset(String offset) { this.offset = offset; }
    public String getBeginSumTime() { return beginSumTime; }
    public void setBeginSumTime(String beginSumTime) { this.beginSumTime = beginSumTime; }
    public String getEndSumTime() { return endSumTime; }
    public void setEndSumTime(String endSumTime) { this.endSumTime = endSumTime; }
    public String getBeginWeekSumTime() { return beginWeekSumTime; }
    public void setBeginWeekSumTime(String beginWeekSumTime) { this.beginWeekSumTime = beginWeekSumTime; }
    public String getEndWeekSumTime() { return endWeekSumTime; }
    public void setEndWeekSumTime(String endWeekSumTime) { this.endWeekSumTime = endWeekSumTime; }
    public boolean isAutoSummerTime() { return autoSummerTime; }
    public void setAutoSummerTime(boolean autoSummerTime) { this.autoSummerTime = autoSummerTime; }
}
