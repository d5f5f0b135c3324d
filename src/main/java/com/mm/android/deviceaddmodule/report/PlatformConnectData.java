/*
 * Gathers one device-to-platform connect event. Each chained setter stores a field and returns the
 * object, and report() gives the object to EventReporter under the platform connect event name. It
 * carries the request id, device ids, model, type and multiType alongside cost, timestamp and
 * failDesc. Unset strings stay null and unset numbers 0.
 */
package com.mm.android.deviceaddmodule.report;

import java.io.Serializable;

import reporting.EventReporter;

/**
 * A chained builder for the device-to-platform connect event.
 */
public class PlatformConnectData implements Serializable {

    /**
     * Kept equal to the literal event name used in report().
     */
    private String event_id = "a_device_platform_connect";
    private String res_2;
    private String did;
    private String pid;
    private String dModel;
    private String type;
    private String requestId;
    /**
     * An int, so a caller that never sets it reports 0.
     */
    private int offline_config;
    private String failDesc;
    private long timestamp;
    private long cost;
    private String multiType;

    //上报
    public void report() {
        // The time arguments come from the clock at call time; the cost and timestamp fields
        // travel only inside the object.
        EventReporter.report("a_device_platform_connect", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3");
    }

    public PlatformConnectData setRes_2(String res_2) {
        this.res_2 = res_2;
        return this;
    }

    public PlatformConnectData setDid(String did) {
        this.did = did;
        return this;
    }

    public PlatformConnectData setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public PlatformConnectData setDModel(String dModel) {
        this.dModel = dModel;
        return this;
    }

    public PlatformConnectData setType(String type) {
        this.type = type;
        return this;
    }

    public PlatformConnectData setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public PlatformConnectData setOffline_config(int offline_config) {
        this.offline_config = offline_config;
        return this;
    }

    public PlatformConnectData setFailDesc(String failDesc) {
        this.failDesc = failDesc;
        return this;
    }

    public PlatformConnectData setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public PlatformConnectData setCost(long cost) {
        this.cost = cost;
        return this;
    }

    public PlatformConnectData setMultiType(String multiType) {
        this.multiType = multiType;
        return this;
    }
}
