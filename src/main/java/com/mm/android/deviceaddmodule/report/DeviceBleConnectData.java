/*
 * Collects one attempt's figures in private fields through chained setters. Each setter stores its
 * value and returns this so calls can be strung together, and report then passes the whole object
 * to EventReporter under a fixed event name. There are no getters and no toString. event_id and
 * timestamp start with defaults, the latter being the construction time, and every other field
 * stays null or 0 until it is set.
 */
package com.mm.android.deviceaddmodule.report;

import java.io.Serializable;

import reporting.EventReporter;

public class DeviceBleConnectData implements Serializable {

    private String dModel;
    private String pid;
    private String did;
    /**
     * This default matches the name report passes. setEvent_id changes only this field, not the
     * name report sends.
     */
    private String event_id = "a_device_ble_connect";
    private String connect_way;
    private String plan_type;
    /**
     * Captured when the object is created, not when report runs, so a long-lived instance reports
     * its creation time unless setTimestamp replaces it.
     */
    private Long timestamp = System.currentTimeMillis();
    /**
     * Unset int fields stay 0, so a missing count or time cannot be told apart from a measured
     * zero.
     */
    private int offline_config;
    private int connect_count;
    private String res;
    private String failDesc;
    private int connect_time;
    private int scan_count;
    private int scan_time;
    private int connect_total_time;
    private String wifiType;
    private String multiType;
    private String multiBleName;
    private int request_wifi_time;
    private int set_device_register_time;
    private int get_device_info_time;
    private String requestId;

    //上报
    public void report() {
        // This object itself is the payload; the two time arguments are read by separate
        // currentTimeMillis calls and may differ slightly.
        EventReporter.report("a_device_ble_connect", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3");
    }

    public DeviceBleConnectData setdModel(String dModel) {
        this.dModel = dModel;
        return this;
    }

    public DeviceBleConnectData setConnect_total_time(int connect_total_time) {
        this.connect_total_time = connect_total_time;
        return this;
    }

    public DeviceBleConnectData setPlan_type(String plan_type) {
        this.plan_type = plan_type;
        return this;
    }

    public DeviceBleConnectData setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public DeviceBleConnectData setDid(String did) {
        this.did = did;
        return this;
    }

    public DeviceBleConnectData setEvent_id(String event_id) {
        this.event_id = event_id;
        return this;
    }

    public DeviceBleConnectData setConnect_way(String connect_way) {
        this.connect_way = connect_way;
        return this;
    }

    /**
     * Passing null clears the boxed timestamp instead of restoring the construction time.
     */
    public DeviceBleConnectData setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public DeviceBleConnectData setOffline_config(int offline_config) {
        this.offline_config = offline_config;
        return this;
    }

    public DeviceBleConnectData setConnect_count(int connect_count) {
        this.connect_count = connect_count;
        return this;
    }

    public DeviceBleConnectData setRes(String res) {
        this.res = res;
        return this;
    }

    public DeviceBleConnectData setFailDesc(String failDesc) {
        this.failDesc = failDesc;
        return this;
    }

    public DeviceBleConnectData setWifiType(String wifiType) {
        this.wifiType = wifiType;
        return this;
    }

    public DeviceBleConnectData setConnect_time(int connect_time) {
        this.connect_time = connect_time;
        return this;
    }

    public DeviceBleConnectData setScan_count(int scan_count) {
        this.scan_count = scan_count;
        return this;
    }

    public DeviceBleConnectData setScan_time(int scan_time) {
        this.scan_time = scan_time;
        return this;
    }

    public DeviceBleConnectData setMultiType(String multiType) {
        this.multiType = multiType;
        return this;
    }

    public DeviceBleConnectData setRequest_wifi_time(int request_wifi_time) {
        this.request_wifi_time = request_wifi_time;
        return this;
    }

    /**
     * This is the setter for set_device_register_time. Its name lacks the leading set that the
     * other setters add, so search for it in this form.
     */
    public DeviceBleConnectData set_device_register_time(int set_device_register_time) {
        this.set_device_register_time = set_device_register_time;
        return this;
    }

    public DeviceBleConnectData setGet_device_info_time(int get_device_info_time) {
        this.get_device_info_time = get_device_info_time;
        return this;
    }

    public DeviceBleConnectData setMultiBleName(String multiBleName) {
        this.multiBleName = multiBleName;
        return this;
    }

    public DeviceBleConnectData setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }
}
