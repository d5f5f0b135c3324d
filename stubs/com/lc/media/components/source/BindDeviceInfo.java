// Stand-in for the maker's player SDK (outside code, not served): the device a play source's device is bound to (e.g. a camera bound to a recorder).
package com.lc.media.components.source;

/** bindState 1 means bound; the bound device's product, device and channel ids. */
public class BindDeviceInfo {
    private int bindState;
    private String bindDid;
    private String bindPid;
    private int bindCid;

    public int getBindState() { return bindState; }
    public void setBindState(int bindState) { this.bindState = bindState; }
    public String getBindDid() { return bindDid; }
    public void setBindDid(String bindDid) { this.bindDid = bindDid; }
    public String getBindPid() { return bindPid; }
    public void setBindPid(String bindPid) { this.bindPid = bindPid; }
    public int getBindCid() { return bindCid; }
    public void setBindCid(int bindCid) { this.bindCid = bindCid; }
    public String deviceId() { return bindDid; }
    public String productId() { return bindPid; }
    public int channelId() { return bindCid; }
    /** A sub-device played through its main device is bound under bind type 2 with its own ids. */
    private int bindType;
    public int getBindType() { return bindType; }
    public void setBindType(int bindType) { this.bindType = bindType; }
    public void setPid(String pid) { this.bindPid = pid; }
    public void setDid(String did) { this.bindDid = did; }
    public void setCid(int cid) { this.bindCid = cid; }
}
