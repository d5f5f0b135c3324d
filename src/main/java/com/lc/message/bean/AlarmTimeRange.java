package com.lc.message.bean;

import java.io.Serializable;

/**
 * A time window of an alarm query, both ends in the cloud's request form ("yyyyMMdd'T'HHmmss").
 */
public class AlarmTimeRange implements Serializable {
    private final String beginTime;
    private final String endTime;

    public AlarmTimeRange(String beginTime, String endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
