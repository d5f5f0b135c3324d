package com.lc.message.model.param;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息列表查询的埋点数据：查询类型、总耗时、各页缓存耗时与结果，getReportData 汇总为上报字段。
 */
public class MessageTrackReport implements Serializable {

    private long timestamp;
    private String productId;
    private String deviceId;
    private int type;
    private int query_type;
    private String res;
    private int res_code;
    private long render_cost_ms;
    private long totalStart;
    private long totalCostMs = -1;
    private final Map<String, Long> cacheStarts = new HashMap<>();
    private final Map<String, Long> cacheCosts = new LinkedHashMap<>();

    public void totalRequestStart() {
        totalStart = System.currentTimeMillis();
    }

    public void totalRequestEnd() {
        totalCostMs = System.currentTimeMillis() - totalStart;
    }

    public void cacheStart(String key) {
        cacheStarts.put(key, System.currentTimeMillis());
    }

    public void cacheEnd(String key) {
        Long start = cacheStarts.remove(key);
        if (start != null) {
            cacheCosts.put(key, System.currentTimeMillis() - start);
        }
    }

    public Map<String, Object> getReportData() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("timestamp", timestamp);
        data.put("pid", productId == null ? "" : productId);
        data.put("did", deviceId == null ? "" : deviceId);
        data.put("type", type);
        data.put("query_type", query_type);
        data.put("total_cost_ms", totalCostMs);
        if (!cacheCosts.isEmpty()) {
            data.put("cache_cost_ms", new LinkedHashMap<>(cacheCosts));
        }
        data.put("res", res == null ? "" : res);
        data.put("res_code", res_code);
        data.put("render_cost_ms", render_cost_ms);
        return data;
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
