package com.mm.android.devicemodule.devicemanager.entity;

/**
 * A channel that an alarm may be linked to: which channel it is, whether it is already linked (and
 * is the current one), whether it is online, controllable and a PTZ camera, and whether the linkage
 * count is at its maximum.
 */
public class LinkageDeviceInfo {
    private String deviceId;
    private String deviceUuid;
    private String channelId;
    private String channelUUid;
    private String name;
    private String actionId;
    private boolean isOnLine;
    private boolean isLinkage;
    private boolean isCurrentIndex;
    private boolean isLinkageMax;
    private boolean isEnable;
    private boolean isPTZ;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getDeviceUuid() { return deviceUuid; }
    public void setDeviceUuid(String deviceUuid) { this.deviceUuid = deviceUuid; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getChannelUUid() { return channelUUid; }
    public void setChannelUUid(String channelUUid) { this.channelUUid = channelUUid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getActionId() { return actionId; }
    public void setActionId(String actionId) { this.actionId = actionId; }
    public boolean isOnLine() { return isOnLine; }
    public void setIsOnLine(boolean onLine) { isOnLine = onLine; }
    public boolean isLinkage() { return isLinkage; }
    public void setIsLinkage(boolean linkage) { isLinkage = linkage; }
    public boolean isCurrentIndex() { return isCurrentIndex; }
    public void setIsCurrentIndex(boolean currentIndex) { isCurrentIndex = currentIndex; }
    public boolean isLinkageMax() { return isLinkageMax; }
    public void setIsLinkageMax(boolean linkageMax) { isLinkageMax = linkageMax; }
    public boolean isEnable() { return isEnable; }
    public void setIsEnable(boolean enable) { isEnable = enable; }
    public boolean isPTZ() { return isPTZ; }
    public void setIsPTZ(boolean PTZ) { isPTZ = PTZ; }
}
