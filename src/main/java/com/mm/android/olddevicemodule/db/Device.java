package com.mm.android.olddevicemodule.db;

/**
 * A device of the old (local network SDK) device list: its serial number, channel count, stream
 * encryption mode and whether it is shared with this account (1) or not (0).
 */
public class Device {
    private String sn;
    private int channelCount;
    private int encryptMode;
    private int isShared;

    public String getSN() { return sn; }
    public void setSN(String sn) { this.sn = sn; }
    public int getChannelCount() { return channelCount; }
    public void setChannelCount(int channelCount) { this.channelCount = channelCount; }
    public int getEncryptMode() { return encryptMode; }
    public void setEncryptMode(int encryptMode) { this.encryptMode = encryptMode; }
    public int getIsShared() { return isShared; }
    public void setIsShared(int isShared) { this.isShared = isShared; }
}
