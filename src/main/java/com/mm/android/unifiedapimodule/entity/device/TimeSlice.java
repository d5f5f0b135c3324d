/*
 * Stores a schedule slice as three strings that are never parsed or compared here, so their format
 * is up to the caller.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 计划时间段：周期（星期几）与起止时间（如 T000000 至 T235959）。
 */
public class TimeSlice implements Serializable {

    private String period;
    private String beginTime;
    private String endTime;

    /**
     * Stores the arguments as given, null included, and checks no order between begin and end.
     */
    public TimeSlice(String period, String beginTime, String endTime) {
        this.period = period;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }
    public String getBeginTime() { return beginTime; }
    public void setBeginTime(String beginTime) { this.beginTime = beginTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
}
