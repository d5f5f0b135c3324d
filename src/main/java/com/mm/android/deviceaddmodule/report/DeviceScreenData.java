/*
 * Stores a record with screen_name and pre_screen_name alongside device identity, a request id, a
 * cost, a timestamp and two int counters. Chained setters fill it and return this, and report
 * hands the object to EventReporter. Getters read back every field except event_id, requestId and
 * the two counters.
 */
package com.mm.android.deviceaddmodule.report;

import java.io.Serializable;

import reporting.EventReporter;

public class DeviceScreenData implements Serializable {

    private String device_model;
    private String pid;
    private String did;
    private String screen_name;
    private String pre_screen_name;
    /**
     * No setter exists for event_id in this class, so every instance keeps this value.
     */
    private String event_id = "a_device_screen_path";
    private String requestId;
    /**
     * Boxed, so it stays null until setCost runs and getCost then returns null; unboxing that
     * result into a long would throw.
     */
    private Long cost;
    /**
     * Starts at 0 rather than the construction time, so the timestamp is 0 unless setTimestamp is
     * called.
     */
    private Long timestamp = 0l;
    private String net_config_type;
    /**
     * Both counters read 0 when never set.
     */
    private int wifilist_count;
    private int offline_config;

    //上报
    public void report() {
        // The event name matches the event_id default.
        EventReporter.report("a_device_screen_path", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3");
    }
    /**
     * The getter and setter are named Config_type but read and write net_config_type.
     */
    public String getConfig_type(){
        return this.net_config_type;
    }
    public Long getCost(){
        return this.cost;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getDid() {
        return did;
    }

    public DeviceScreenData setDevice_model(String device_model) {
        this.device_model = device_model;
        return this;
    }

    public DeviceScreenData setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public DeviceScreenData setDid(String did) {
        this.did = did;
        return this;
    }

    public DeviceScreenData setScreen_name(String screen_name) {
        this.screen_name = screen_name;
        return this;
    }

    public DeviceScreenData setPre_screen_name(String pre_screen_name) {
        this.pre_screen_name = pre_screen_name;
        return this;
    }

    public DeviceScreenData setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Accepts null, which replaces the 0 default.
     */
    public DeviceScreenData setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public DeviceScreenData setConfig_type(String net_config_type) {
        this.net_config_type = net_config_type;
        return this;
    }

    public DeviceScreenData setWifilist_count(int wifilist_count) {
        this.wifilist_count = wifilist_count;
        return this;
    }

    public DeviceScreenData setOffline_config(int offline_config) {
        this.offline_config = offline_config;
        return this;
    }

    public DeviceScreenData setCost(Long cost) {
        this.cost = cost;
        return this;
    }

    public String getPid() {
        return pid;
    }

    public String getPre_screen_name() {
        return pre_screen_name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
