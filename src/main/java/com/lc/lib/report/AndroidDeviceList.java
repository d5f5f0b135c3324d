package com.lc.lib.report;

import java.io.Serializable;

/**
 * 首页设备列表加载耗时统计（毫秒）。
 */
public class AndroidDeviceList implements Serializable {

    private long timestamp;
    private long apiCostMs;
    private long cacheSaveCostMs;
    private long netCostMs;
    private long sslCostMs;
    private long mainToChildThreadCostMs;
    private long childToMainThreadCostMs;
    private long child_to_main_thread_start_time;
    private long loopCount;

    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public long getApiCostMs() { return apiCostMs; }
    public void setApiCostMs(long apiCostMs) { this.apiCostMs = apiCostMs; }
    public long getCacheSaveCostMs() { return cacheSaveCostMs; }
    public void setCacheSaveCostMs(long cacheSaveCostMs) { this.cacheSaveCostMs = cacheSaveCostMs; }
    public long getNetCostMs() { return netCostMs; }
    public void setNetCostMs(long netCostMs) { this.netCostMs = netCostMs; }
    public long getSslCostMs() { return sslCostMs; }
    public void setSslCostMs(long sslCostMs) { this.sslCostMs = sslCostMs; }
    public long getMainToChildThreadCostMs() { return mainToChildThreadCostMs; }
    public void setMainToChildThreadCostMs(long mainToChildThreadCostMs) { this.mainToChildThreadCostMs = mainToChildThreadCostMs; }
    public long getChildToMainThreadCostMs() { return childToMainThreadCostMs; }
    public void setChildToMainThreadCostMs(long childToMainThreadCostMs) { this.childToMainThreadCostMs = childToMainThreadCostMs; }
    public long getChild_to_main_thread_start_time() { return child_to_main_thread_start_time; }
    public void setChild_to_main_thread_start_time(long child_to_main_thread_start_time) { this.child_to_main_thread_start_time = child_to_main_thread_start_time; }
    public long getLoopCount() { return loopCount; }
    public void setLoopCount(long loopCount) { this.loopCount = loopCount; }
}
