// Stand-in for the maker's video view SDK (outside code, not served): the live stream of a device channel played in a window.
package com.lc.videoview;

public class LCChannel extends BaseCamera implements ChannelTag {
    private LCDevice device;

    public LCChannel() {
    }

    /** The channel's stream, opened from its device (its id, encryption and password). */
    public LCChannel(LCDevice device) {
        this.device = device;
    }

    public String getDeviceId() {
        return device == null ? null : device.getDeviceId();
    }

    public LCDevice getDevice() {
        return device;
    }
}
