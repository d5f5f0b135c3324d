/*
 * Gathers one device bind result event. Chained setters store each field and return the object,
 * and report() hands the whole object to EventReporter under the bind event name. Fields never set
 * keep Java defaults, null for strings and 0 for numbers, so setting only the fields of one
 * outcome leaves all the others at those values.
 */
package com.mm.android.deviceaddmodule.report;

import java.io.Serializable;

import reporting.EventReporter;

/**
 * A chained builder for the device bind result event (success, or the node and reason it failed at).
 */
public class DeviceBindData implements Serializable {

    /**
     * Same text as the event name that report() passes as a literal; keep the two equal.
     */
    private String event_id = "a_device_bind";
    private String did;
    private String pid;
    private long timestamp;
    private String ssid;
    private String requestId;
    private int deviceExist;
    private int offline_config;
    private long cost;
    private String type;
    private String multiType;
    private String res_2;
    private String failNode;
    private String failDesc;

    //上报
    public void report() {
        // The two time arguments are fresh clock reads at report time; timestamp and cost travel
        // only as fields of the object.
        EventReporter.report("a_device_bind", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3");
    }

    public DeviceBindData setDid(String did) {
        this.did = did;
        return this;
    }

    public DeviceBindData setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public DeviceBindData setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public DeviceBindData setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public DeviceBindData setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Despite its name this is a setter: it stores the int as given and returns the object for
     * chaining, like the other setters.
     */
    public DeviceBindData isDeviceExist(int deviceExist) {
        this.deviceExist = deviceExist;
        return this;
    }

    public DeviceBindData setOffline_config(int offline_config) {
        this.offline_config = offline_config;
        return this;
    }

    public DeviceBindData setCost(long cost) {
        this.cost = cost;
        return this;
    }

    public DeviceBindData setType(String type) {
        this.type = type;
        return this;
    }

    public DeviceBindData setMultiType(String multiType) {
        this.multiType = multiType;
        return this;
    }

    public DeviceBindData setRes_2(String res_2) {
        this.res_2 = res_2;
        return this;
    }

    public DeviceBindData setFailNode(String failNode) {
        this.failNode = failNode;
        return this;
    }

    public DeviceBindData setFailDesc(String failDesc) {
        this.failDesc = failDesc;
        return this;
    }
}
