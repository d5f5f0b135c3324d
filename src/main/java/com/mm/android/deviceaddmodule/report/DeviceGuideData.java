/*
 * Holds one record in private fields filled by chained setters that each return this. report hands
 * the finished object to EventReporter under a fixed event name, and the class has no getters.
 */
package com.mm.android.deviceaddmodule.report;

import java.io.Serializable;

import reporting.EventReporter;

public class DeviceGuideData implements Serializable {

    private String dModel;
    private String pid;
    private String did;
    private String event_id = "a_device_guide";
    private String requestId;
    private String net_config_type;
    /**
     * Set to the construction time; setTimestamp overrides it, and null is accepted since the type
     * is boxed.
     */
    private Long timestamp = System.currentTimeMillis();
    private int offline_config;
    /**
     * Unlike timestamp, cost is a primitive int, so it reads 0 until setCost is called.
     */
    private int cost;

    //上报
    public void report() {
        // The name here is a literal, so setEvent_id alters only the field and not this argument.
        EventReporter.report("a_device_guide", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3");
    }

    public DeviceGuideData setdModel(String dModel) {
        this.dModel = dModel;
        return this;
    }

    public DeviceGuideData setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public DeviceGuideData setDid(String did) {
        this.did = did;
        return this;
    }

    public DeviceGuideData setEvent_id(String event_id) {
        this.event_id = event_id;
        return this;
    }

    public DeviceGuideData setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public DeviceGuideData setNet_config_type(String net_config_type) {
        this.net_config_type = net_config_type;
        return this;
    }

    public DeviceGuideData setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public DeviceGuideData setOffline_config(int offline_config) {
        this.offline_config = offline_config;
        return this;
    }

    public DeviceGuideData setCost(int cost) {
        this.cost = cost;
        return this;
    }
}
