/*
 * Collects the timings of one home device-list load in a serializable bean, filled through setters
 * and logged by report(). Only setTimestamp and setTotalCostMs return the bean, so those two can
 * be chained; the other setters return nothing. report() writes one info line under the tag
 * AndroidDeviceList and leaves out timestamp, both thread-switch costs and the thread start time.
 */
package com.lc.lib.report;

import java.io.Serializable;

/**
 * 首页设备列表加载耗时统计（毫秒），加载结束时 report 上报。
 */
public class AndroidDeviceList implements Serializable {

    private long timestamp;
    private long type;
    private long groupId;
    private int bootUp;
    private int hasShowAd;
    /**
     * Set on its own; nothing here checks it against the sum of the partial costs below.
     */
    private long totalCostMs;
    private long apiCostMs;
    private long cacheSaveCostMs;
    private long netCostMs;
    private long sslCostMs;
    private long mainToChildThreadCostMs;
    private long childToMainThreadCostMs;
    /**
     * A start moment rather than a cost; its underscored name carries into its getter and setter
     * names.
     */
    private long child_to_main_thread_start_time;
    private long loopCount;

    public long getTimestamp() { return timestamp; }
    /**
     * Returns this so a caller can chain setTotalCostMs right after it.
     */
    public AndroidDeviceList setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }
    public long getType() { return type; }
    public void setType(long type) { this.type = type; }
    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public int getBootUp() { return bootUp; }
    public void setBootUp(int bootUp) { this.bootUp = bootUp; }
    public int getHasShowAd() { return hasShowAd; }
    public void setHasShowAd(int hasShowAd) { this.hasShowAd = hasShowAd; }
    public long getTotalCostMs() { return totalCostMs; }
    public AndroidDeviceList setTotalCostMs(long totalCostMs) { this.totalCostMs = totalCostMs; return this; }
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

    /** 上报本次统计 */
    public void report() {
        // A field never set prints as 0, since every field is a primitive with that default.
        android.util.Log.i("AndroidDeviceList", "type=" + type + " groupId=" + groupId + " bootUp=" + bootUp
                + " hasShowAd=" + hasShowAd + " totalCostMs=" + totalCostMs + " apiCostMs=" + apiCostMs
                + " netCostMs=" + netCostMs + " sslCostMs=" + sslCostMs + " cacheSaveCostMs=" + cacheSaveCostMs
                + " loopCount=" + loopCount);
    }
}
