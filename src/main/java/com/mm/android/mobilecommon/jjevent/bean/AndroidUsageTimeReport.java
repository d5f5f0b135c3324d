package com.mm.android.mobilecommon.jjevent.bean;

import java.io.Serializable;

import reporting.EventReporter;

/**
 * How long the app was used: since when, in which client version, for how many seconds, reported
 * at timestamp.
 */
public class AndroidUsageTimeReport implements Serializable {
    private long startTime;
    private String clientVersion;
    private long usageTime;
    private long timestamp;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setUsageTime(long usageTime) {
        this.usageTime = usageTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void report() {
        EventReporter.report("AndroidUsageTimeReport", startTime, timestamp, this, "V3");
    }
}
