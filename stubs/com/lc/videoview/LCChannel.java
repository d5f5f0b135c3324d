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

    // live preview page (presenter)
    /** The channel's number on its device. */
    @Override
    public int getChannelIndex() { return channelId == null ? 0 : Integer.parseInt(channelId); }

    /** How the channel is shared with the account, as the cloud gave it. */
    @Override
    public String getShareState() { return shareState; }
    public void setShareState(String shareState) { this.shareState = shareState; }
}
