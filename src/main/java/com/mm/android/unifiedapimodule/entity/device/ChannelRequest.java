/*
 * Carries a list of device channels, each named by its product, device and channel id, as the
 * parameters of one batch query.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;
import java.util.List;

/**
 * 按设备与通道批量查询的请求参数。
 */
public class ChannelRequest implements Serializable {

    /**
     * The list is public and starts null; the field and getter expose the same list, so callers
     * may fill it either way.
     */
    public List<ChannelBean> channels;

    public List<ChannelBean> getChannels() { return channels; }
    public void setChannels(List<ChannelBean> channels) { this.channels = channels; }

    /** 一个设备通道 */
    public static class ChannelBean implements Serializable {
        private String productId;
        private String deviceId;
        private String channelId;

        public String getProductId() { return productId; }
        public void setProductId(String productId) { this.productId = productId; }

        public String getDeviceId() { return deviceId; }
        public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
        public String getChannelId() { return channelId; }
        public void setChannelId(String channelId) { this.channelId = channelId; }
    }
}
