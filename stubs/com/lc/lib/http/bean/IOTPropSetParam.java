// Stand-in for the maker's HTTP library (com.lc.lib.http.bean): IoT properties to set on a device
// channel, built by its Builder.
package com.lc.lib.http.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class IOTPropSetParam {
    private final String deviceId;
    private final String productId;
    private String channelId;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private boolean syncLocalCache;
    private String groupControlFlg;
    private int timeout;

    private IOTPropSetParam(String deviceId, String productId) {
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

    public Map<String, Object> getProperties() {
        return properties;
    }

    /** Replaces the properties to set with the given ones. */
    public void setProperties(Map<String, ?> properties) {
        this.properties.clear();
        this.properties.putAll(properties);
    }

    public String getGroupControlFlg() {
        return groupControlFlg;
    }

    public void setGroupControlFlg(String groupControlFlg) {
        this.groupControlFlg = groupControlFlg;
    }

    /** The request's timeout in ms; 0 for the client's own. */
    public int getTimeout() {
        return timeout;
    }

    public boolean isSyncLocalCache() {
        return syncLocalCache;
    }

    public static class Builder {
        private final IOTPropSetParam param;

        public Builder(String deviceId, String productId) {
            param = new IOTPropSetParam(deviceId, productId);
        }

        public Builder channelId(String channelId) {
            param.channelId = channelId;
            return this;
        }

        public Builder channelId(int channelId) {
            return channelId(String.valueOf(channelId));
        }

        public Builder addProperty(String name, Object value) {
            param.properties.put(name, value);
            return this;
        }

        public Builder setSyncLocalCache(boolean syncLocalCache) {
            param.syncLocalCache = syncLocalCache;
            return this;
        }

        public Builder setTimeout(int timeout) {
            param.timeout = timeout;
            return this;
        }

        public IOTPropSetParam builder() {
            return param;
        }
    }
}
