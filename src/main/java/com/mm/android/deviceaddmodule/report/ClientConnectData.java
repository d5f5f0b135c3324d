/*
 * Gathers the fields of one phone-to-device connect event with setters that each store a value and
 * return the same object, so a caller chains them and ends with report(). report() passes the
 * object itself to EventReporter under the event name. Fields left unset keep Java defaults: null
 * for strings and 0 for the int and longs.
 */
package com.mm.android.deviceaddmodule.report;

import java.io.Serializable;

import reporting.EventReporter;

/**
 * A chained builder for the phone-to-device hotspot connect event.
 */
public class ClientConnectData implements Serializable {

    /**
     * Matches the literal that report() passes as the event name, so renaming one means changing
     * both.
     */
    private String event_id = "a_device_client_connect";
    private String pid;
    private String did;
    private String res_2;
    private String requestId;
    private String config_type;
    private int offline_config;
    private long cost;
    private long timestamp;
    private String failDesc;

    //上报
    public void report() {
        // Both time arguments are separate clock reads taken when report() runs. Neither is the
        // timestamp field, which holds only what setTimestamp was given.
        EventReporter.report("a_device_client_connect", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3");
    }

    public ClientConnectData setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public ClientConnectData setDid(String did) {
        this.did = did;
        return this;
    }

    public ClientConnectData setRes_2(String res_2) {
        this.res_2 = res_2;
        return this;
    }

    public ClientConnectData setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public ClientConnectData setConfig_type(String config_type) {
        this.config_type = config_type;
        return this;
    }

    public ClientConnectData setOffline_config(int offline_config) {
        this.offline_config = offline_config;
        return this;
    }

    public ClientConnectData setCost(long cost) {
        this.cost = cost;
        return this;
    }

    public ClientConnectData setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public ClientConnectData setFailDesc(String failDesc) {
        this.failDesc = failDesc;
        return this;
    }
}
