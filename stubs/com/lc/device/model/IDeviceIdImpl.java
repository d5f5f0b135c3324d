// Stand-in for the maker's device SDK (not served): a device, channel or access point named by its ids.
package com.lc.device.model;

public class IDeviceIdImpl implements IDeviceId {
    private final String deviceId;
    private final String productId;
    private final String channelId;
    private final String apId;

    public IDeviceIdImpl(String deviceId, String productId, String channelId, String apId) {
        this.deviceId = deviceId;
        this.productId = productId;
        this.channelId = channelId;
        this.apId = apId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getApId() {
        return apId;
    }

    /** The channel number; -1 when the channel id is not a number (no channel). */
    @Override
    public int getChannelId() {
        try {
            return Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String getProductId() {
        return productId;
    }
}
