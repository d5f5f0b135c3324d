/*
 * Gathers one bind timing event. Chained setters fill the device, config and request identifiers
 * and four time values, then report() hands the object to EventReporter under its own event name.
 * The four time fields are longs that read 0 when never set, so a report cannot tell a missing
 * time from a real zero. Unset strings stay null.
 */
package com.mm.android.deviceaddmodule.report;

import java.io.Serializable;

import reporting.EventReporter;

/**
 * A chained builder for the bind timing event: bind, loop, connect and last request times.
 */
public class DeviceBindDataNew implements Serializable {

    /**
     * Equal to the name that report() passes as a literal; change both together.
     */
    private String event_id = "a_device_bind_new";
    private String deviceType;
    private String configType;
    private String requestId;
    private String did;
    private String pid;
    private String multiType;
    private String dModel;
    private long bindTime;
    private long loopTime;
    private long connectTime;
    private long lastRequestTime;

    //上报
    public void report() {
        // Unlike the timing fields, the two time arguments are read from the clock at the moment
        // report() runs.
        EventReporter.report("a_device_bind_new", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3");
    }

    public DeviceBindDataNew setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public DeviceBindDataNew setConfigType(String configType) {
        this.configType = configType;
        return this;
    }

    public DeviceBindDataNew setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public DeviceBindDataNew setDid(String did) {
        this.did = did;
        return this;
    }

    public DeviceBindDataNew setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public DeviceBindDataNew setMultiType(String multiType) {
        this.multiType = multiType;
        return this;
    }

    public DeviceBindDataNew setDModel(String dModel) {
        this.dModel = dModel;
        return this;
    }

    public DeviceBindDataNew setBindTime(long bindTime) {
        this.bindTime = bindTime;
        return this;
    }

    public DeviceBindDataNew setLoopTime(long loopTime) {
        this.loopTime = loopTime;
        return this;
    }

    public DeviceBindDataNew setConnectTime(long connectTime) {
        this.connectTime = connectTime;
        return this;
    }

    public DeviceBindDataNew setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
        return this;
    }
}
