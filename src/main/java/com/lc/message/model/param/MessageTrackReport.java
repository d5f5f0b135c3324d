/*
 * Times one message-list query: each start call stores a wall-clock time in one shared map, and
 * the matching end call removes it and records the cost in milliseconds. getReportData hands back
 * this same object, so what gets reported is the recorded costs plus the result fields set later.
 */
package com.lc.message.model.param;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import alarmquery.MessageReportInfo;

/**
 * 消息列表查询的埋点数据：查询类型、总耗时、各段接口与缓存耗时与结果；上报的就是它本身。
 */
public class MessageTrackReport implements Serializable, MessageReportInfo {

    private long timestamp;
    private String productId;
    private String deviceId;
    private int type;
    private int query_type;
    private String res;
    private int res_code;
    private long render_cost_ms;
    private long totalStart;
    /**
     * Stays -1 until totalRequestEnd runs, so a report showing -1 is a query whose end was never
     * recorded.
     */
    private long totalCostMs = -1;
    /**
     * Holds pending start times; keys get an "api" or "cache" prefix so that the same key can be
     * timed in both stages at once.
     */
    private final Map<String, Long> starts = new HashMap<>();
    /**
     * Linked maps keep costs in the order their end calls arrived, which is also the order
     * toString prints them.
     */
    private final Map<String, Long> api_cost_ms = new LinkedHashMap<>();
    private final Map<String, Long> cache_cost_ms = new LinkedHashMap<>();

    public void totalRequestStart() {
        totalStart = System.currentTimeMillis();
    }

    @Override
    public void totalRequestEnd() {
        totalCostMs = System.currentTimeMillis() - totalStart;
    }

    @Override
    public void apiStart(String key) {
        starts.put("api" + key, System.currentTimeMillis());
    }

    @Override
    public void apiEnd(String key) {
        // An end with no pending start records nothing, and a second start before the end
        // overwrites the first time. Example: apiStart("list") at 1000 ms and apiEnd("list") at
        // 1250 ms store list=250.
        Long start = starts.remove("api" + key);
        if (start != null) {
            // Ending the same key again replaces its earlier cost rather than adding to it.
            api_cost_ms.put(key, System.currentTimeMillis() - start);
        }
    }

    @Override
    public void cacheStart(String key) {
        starts.put("cache" + key, System.currentTimeMillis());
    }

    @Override
    public void cacheEnd(String key) {
        Long start = starts.remove("cache" + key);
        if (start != null) {
            cache_cost_ms.put(key, System.currentTimeMillis() - start);
        }
    }

    @Override
    public MessageTrackReport getReportData() {
        // Returns the live object, not a snapshot, so later calls still change what the receiver
        // sees.
        return this;
    }

    public long getTotalCostMs() {
        return totalCostMs;
    }

    public Map<String, Long> getApi_cost_ms() {
        return api_cost_ms;
    }

    public Map<String, Long> getCache_cost_ms() {
        return cache_cost_ms;
    }

    @Override
    public String toString() {
        return "MessageTrackReport{timestamp=" + timestamp + ", pid=" + productId + ", did=" + deviceId
                + ", type=" + type + ", query_type=" + query_type + ", total_cost_ms=" + totalCostMs
                + ", api_cost_ms=" + api_cost_ms + ", cache_cost_ms=" + cache_cost_ms + ", res=" + res
                + ", res_code=" + res_code + ", render_cost_ms=" + render_cost_ms + "}";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQuery_type() {
        return query_type;
    }

    public void setQuery_type(int query_type) {
        this.query_type = query_type;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public int getRes_code() {
        return res_code;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public long getRender_cost_ms() {
        return render_cost_ms;
    }

    public void setRender_cost_ms(long render_cost_ms) {
        this.render_cost_ms = render_cost_ms;
    }
}
