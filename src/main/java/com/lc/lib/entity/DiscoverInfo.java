/*
 * Groups scanned devices under one product id, together with that product's icon, model and three
 * flags, and keeps the individual BatchDevice entries in a list.
 */
package com.lc.lib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 蓝牙扫描发现的一类设备（同一产品 ID）及其中的各台设备。
 */
public class DiscoverInfo implements Serializable {

    private String pid;
    private String icon;
    private String deviceModel;
    /**
     * Primitive booleans, so flags that were never set read as false.
     */
    private boolean supportBatch;
    private boolean selfDiscover;
    private boolean pull;
    /**
     * Null until it is set, not an empty list. The entries are mutable BatchDevice objects, so
     * changing one through this list changes it for every holder of the same list.
     */
    private List<BatchDevice> devices;

    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public boolean isSupportBatch() { return supportBatch; }
    public void setSupportBatch(boolean supportBatch) { this.supportBatch = supportBatch; }
    public boolean isSelfDiscover() { return selfDiscover; }
    public void setSelfDiscover(boolean selfDiscover) { this.selfDiscover = selfDiscover; }
    public boolean isPull() { return pull; }
    public void setPull(boolean pull) { this.pull = pull; }
    public List<BatchDevice> getDevices() { return devices; }
    public void setDevices(List<BatchDevice> devices) { this.devices = devices; }
}
