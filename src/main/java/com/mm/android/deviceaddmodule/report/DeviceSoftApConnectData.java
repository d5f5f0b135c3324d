/*
 * Gathers one attempt's timings, counts, outcome and error details in private fields. Chained
 * setters each store a value and return this, getters read most fields back, and report hands the
 * whole object to EventReporter under a fixed event name. Several fields are declared after the
 * getters that read them, which Java allows because declaration order does not matter to method
 * bodies.
 */
package com.mm.android.deviceaddmodule.report;

import java.io.Serializable;

import reporting.EventReporter;

public class DeviceSoftApConnectData implements Serializable {

    private String dModel;
    private String pid;
    private String did;
    /**
     * Matches the literal in report. setEvent_id changes this field but not the event name report
     * passes.
     */
    private String event_id = "a_device_softap_connect";
    private String connect_way;
    private String plan_type;
    /**
     * Taken at construction, not at report time, unless setTimestamp replaces it; null is accepted
     * because the type is boxed.
     */
    private Long timestamp = System.currentTimeMillis();
    /**
     * offline_config and connect_count default to 0, which a reader cannot tell apart from a value
     * set to 0.
     */
    private int offline_config;
    private int connect_count;
    private String res;
    private String failDesc;
    /**
     * Kept separately from failDesc; both stay null unless set, and their getters return them as
     * stored.
     */
    private String failErrorCode;

    public String getEvent_id() {
        return event_id;
    }

    public String getConnect_way() {
        return connect_way;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getFailErrorCode() {
        return failErrorCode;
    }

    public String getFailDesc() {
        return failDesc;
    }

    public String getDid() {
        return did;
    }

    public String getPid() {
        return pid;
    }

    public int getConnect_count() {
        return connect_count;
    }

    /**
     * Returns 0 when setConnect_total_time was never called, as the other int getters do for their
     * fields.
     */
    public int getConnect_total_time() {
        return connect_total_time;
    }

    public int getWifi_select_time() {
        return wifi_select_time;
    }

    public int getScan_time() {
        return scan_time;
    }

    public int getSecurity_time() {
        return security_time;
    }

    public int getRequest_wifi_time() {
        return request_wifi_time;
    }

    public int getScan_wifi_count() {
        return scan_wifi_count;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getdModel() {
        return dModel;
    }

    public int getScan_wifi_time() {
        return scan_wifi_time;
    }

    public String getSoftApConfigType() {
        return softApConfigType;
    }

    /**
     * Of all the fields, only plan_type, offline_config, res and wifiType have setters but no
     * getters, so they can be written but not read back from outside.
     */
    private int request_wifi_time;
    private int connect_total_time;
    private int wifi_select_time;
    private int scan_time;
    private int security_time;
    private int scan_wifi_count;
    private int scan_wifi_time;
    private String wifiType;
    private String requestId;
    private String softApConfigType;

    //上报
    public void report() {
        // Sends this object as the payload. The two time arguments come from separate
        // currentTimeMillis calls and may differ by a millisecond.
        EventReporter.report("a_device_softap_connect", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3");
    }

    public DeviceSoftApConnectData setdModel(String dModel) {
        this.dModel = dModel;
        return this;
    }

    public DeviceSoftApConnectData setConnect_total_time(int connect_total_time) {
        this.connect_total_time = connect_total_time;
        return this;
    }

    public DeviceSoftApConnectData setPlan_type(String plan_type) {
        this.plan_type = plan_type;
        return this;
    }

    public DeviceSoftApConnectData setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public DeviceSoftApConnectData setDid(String did) {
        this.did = did;
        return this;
    }

    public DeviceSoftApConnectData setEvent_id(String event_id) {
        this.event_id = event_id;
        return this;
    }

    public DeviceSoftApConnectData setConnect_way(String connect_way) {
        this.connect_way = connect_way;
        return this;
    }

    /**
     * Overrides the construction-time default; passing null leaves the boxed field empty.
     */
    public DeviceSoftApConnectData setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public DeviceSoftApConnectData setOffline_config(int offline_config) {
        this.offline_config = offline_config;
        return this;
    }

    public DeviceSoftApConnectData setConnect_count(int connect_count) {
        this.connect_count = connect_count;
        return this;
    }

    public DeviceSoftApConnectData setRes(String res) {
        this.res = res;
        return this;
    }

    public DeviceSoftApConnectData setFailDesc(String failDesc) {
        this.failDesc = failDesc;
        return this;
    }

    public DeviceSoftApConnectData setWifiType(String wifiType) {
        this.wifiType = wifiType;
        return this;
    }

    public DeviceSoftApConnectData setWifi_select_time(int wifi_select_time) {
        this.wifi_select_time = wifi_select_time;
        return this;
    }

    public DeviceSoftApConnectData setScan_time(int scan_time) {
        this.scan_time = scan_time;
        return this;
    }

    public DeviceSoftApConnectData setSecurity_time(int security_time) {
        this.security_time = security_time;
        return this;
    }

    public DeviceSoftApConnectData setRequest_wifi_time(int request_wifi_time) {
        this.request_wifi_time = request_wifi_time;
        return this;
    }

    public DeviceSoftApConnectData setScan_wifi_count(int scan_wifi_count) {
        this.scan_wifi_count = scan_wifi_count;
        return this;
    }

    public DeviceSoftApConnectData setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public DeviceSoftApConnectData setScan_wifi_time(int scan_wifi_time) {
        this.scan_wifi_time = scan_wifi_time;
        return this;
    }

    public DeviceSoftApConnectData setSoftApConfigType(String softApConfigType) {
        this.softApConfigType = softApConfigType;
        return this;
    }

    /**
     * This is the only setter for failErrorCode. setRes and setFailDesc are independent of it, so
     * a caller must set each of the three separately.
     */
    public DeviceSoftApConnectData setFailErrorCode(String failErrorCode) {
        this.failErrorCode = failErrorCode;
        return this;
    }
}
