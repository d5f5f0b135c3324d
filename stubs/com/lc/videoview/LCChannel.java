// Stand-in for the maker's video view SDK (outside code, not served): the live stream of a device channel played in a window.
package com.lc.videoview;

import com.mm.android.unifiedapimodule.entity.device.DHResolutionsElement;

public class LCChannel extends BaseCamera implements ChannelTag, VideoWindow, device.DeviceChannel, device.DeviceAuth, camera.DeviceCamera {
    private LCDevice device;
    private String deviceId;
    private String channelId;
    private DHResolutionsElement resolutionsElement;
    private boolean tlsEnable;
    private String shareState;

    public LCChannel() {
    }

    /** The channel's stream, opened from its device (its id, encryption and password). */
    public LCChannel(LCDevice device) {
        this.device = device;
    }

    public LCDevice getDevice() { return device; }
    public void setDevice(LCDevice device) { this.device = device; }
    public String getDeviceId() { return deviceId != null || device == null ? deviceId : device.getDeviceId(); }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    /** The definition (stream) the channel plays. */
    public DHResolutionsElement getResolutionsElement() { return resolutionsElement; }
    public void setResolutionsElement(DHResolutionsElement resolutionsElement) { this.resolutionsElement = resolutionsElement; }
    public boolean isTlsEnable() { return tlsEnable; }
    public void setTlsEnable(boolean tlsEnable) { this.tlsEnable = tlsEnable; }

    // motion area page
    /** The channel's device serial number. */
    @Override
    public String getDeviceSn() { return getDeviceId(); }

    /** The password its device was opened with. */
    @Override
    public String getPassword() { return device == null ? null : device.getPassword(); }

    // cross line page
    private boolean p2pDevice;
    private String streamEntryAddr;
    private boolean nonPassDevice;
    private String rtspAuthUserName;
    private String rtspAuthPassword;
    private boolean ims;
    private int httpPlaySupport;
    private boolean forceMts;

    /** Whether the device is reached peer to peer (the play then goes through its P2P path). */
    public void isP2PDevice(boolean p2pDevice) { this.p2pDevice = p2pDevice; }
    public boolean isP2PDevice() { return p2pDevice; }
    /** The host:port of the device's stream entry (proxy), if any. */
    public void setStreamEntryAddr(String streamEntryAddr) { this.streamEntryAddr = streamEntryAddr; }
    public String getStreamEntryAddr() { return streamEntryAddr; }
    public void setNonPassDevice(boolean nonPassDevice) { this.nonPassDevice = nonPassDevice; }
    public boolean isNonPassDevice() { return nonPassDevice; }
    public void setRTSPAuthUserName(String rtspAuthUserName) { this.rtspAuthUserName = rtspAuthUserName; }
    public String getRTSPAuthUserName() { return rtspAuthUserName; }
    public void setRTSPAuthPassword(String rtspAuthPassword) { this.rtspAuthPassword = rtspAuthPassword; }
    public String getRTSPAuthPassword() { return rtspAuthPassword; }
    /** Whether the stream password is IMS-encoded. */
    public void setIms(boolean ims) { this.ims = ims; }
    public boolean isIms() { return ims; }
    /** The password its device is opened with next. */
    public void setPassword(String password) {
        if (device != null) {
            device.setPassword(password);
        }
    }
    /** The serial a P2P play goes to instead of the device id; none is kept here. */
    public String getBackupDid() { return null; }
    /** 1 when the channel may be played over HTTP, else 0. */
    public void setHttpPlaySupport(int httpPlaySupport) { this.httpPlaySupport = httpPlaySupport; }
    public int isHttpPlaySupport() { return httpPlaySupport; }
    public void setForceMts(boolean forceMts) { this.forceMts = forceMts; }
    public boolean isForceMts() { return forceMts; }
    /** 1 when the device's stream is encrypted, else 0. */
    public int getEncryptMode() { return device != null && device.isEncrypt() ? 1 : 0; }
    /** The salted auth header the device's streams are opened with. */
    public String getSalt() { return device == null ? null : device.getAuthToken(); }

    // live preview page (presenter)
    /** The channel's number on its device. */
    @Override
    public int getChannelIndex() { return channelId == null ? 0 : Integer.parseInt(channelId); }

    /** How the channel is shared with the account, as the cloud gave it. */
    @Override
    public String getShareState() { return shareState; }
    public void setShareState(String shareState) { this.shareState = shareState; }
}
