// Stand-in for the maker's HTTP library (com.lc.lib.http.bean): IoT properties to read from a device
// channel, built by its Builder.
package com.lc.lib.http.bean;

import java.util.ArrayList;
import java.util.List;

public class IOTPropGetParam {
    private final String deviceId;
    private final String productId;
    private String channelId;
    private final List<String> properties = new ArrayList<>();

    private IOTPropGetParam(String deviceId, String productId) {
        this.deviceId = deviceId;
        this.productId = productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public String getChannelId() {
        return channelId;
    }

    public List<String> getProperties() {
        return properties;
    }

    public static class Builder {
        private final IOTPropGetParam param;

        public Builder(String deviceId, String productId) {
            param = new IOTPropGetParam(deviceId, productId);
        }

        public Builder channelId(String channelId) {
            param.channelId = channelId;
            return this;
        }

        public Builder channelId(int channelId) {
            return channelId(String.valueOf(channelId));
        }

        public Builder addProperty(String name) {
            param.properties.add(name);
            return this;
        }

        public IOTPropGetParam builder() {
            return param;
        }
    }
}
