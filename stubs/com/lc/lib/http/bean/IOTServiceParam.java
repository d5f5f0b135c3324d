// Stand-in for the maker's HTTP library (com.lc.lib.http.bean): one IoT service call on a device
// (service name, input data, channel, optional target device, and how the command is relayed: keep-alive,
// MQTT broker and QoS, held as set), built by its Builder.
package com.lc.lib.http.bean;

public class IOTServiceParam {
    private final String deviceId;
    private final String productId;
    private String channelId;
    private String service;
    private Object inputData;
    private String targetProductId;
    private String targetDeviceId;
    private int targetChannelId;
    private AuthInfo authInfo;
    private boolean encrypt;
    private long timeout = 15000;
    private boolean keepAlive;
    private String keepAliveHost;
    private String mqttHost;
    private int qos = 1;

    private IOTServiceParam(String deviceId, String productId) {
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

    public String getService() {
        return service;
    }

    public Object getInputData() {
        return inputData;
    }

    public String getTargetProductId() {
        return targetProductId;
    }

    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    public int getTargetChannelId() {
        return targetChannelId;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public long getTimeout() {
        return timeout;
    }

    public static class Builder {
        private final IOTServiceParam param;

        public Builder(String deviceId, String productId) {
            param = new IOTServiceParam(deviceId, productId);
        }

        public Builder channelId(String channelId) {
            param.channelId = channelId;
            return this;
        }

        public Builder channelId(int channelId) {
            return channelId(String.valueOf(channelId));
        }

        public Builder service(String service) {
            param.service = service;
            return this;
        }

        public Builder inputData(Object inputData) {
            param.inputData = inputData;
            return this;
        }

        public Builder targetDevice(String productId, String deviceId, Integer channelId) {
            param.targetProductId = productId;
            param.targetDeviceId = deviceId;
            param.targetChannelId = channelId == null ? 0 : channelId;
            return this;
        }

        public Builder setAuthInfo(AuthInfo authInfo) {
            param.authInfo = authInfo;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            param.encrypt = encrypt;
            return this;
        }

        public Builder setTimeout(long timeout) {
            param.timeout = timeout;
            return this;
        }

        /** Keeps the connection to the device's stream host open for the following commands. */
        public Builder keepAlive(boolean keepAlive, String host) {
            param.keepAlive = keepAlive;
            param.keepAliveHost = host;
            return this;
        }

        /** The MQTT broker the command may be relayed through. */
        public Builder mqttHost(String mqttHost) {
            param.mqttHost = mqttHost;
            return this;
        }

        /** The MQTT delivery guarantee (0 at most once, 1 at least once). */
        public Builder setQos(int qos) {
            param.qos = qos;
            return this;
        }

        public IOTServiceParam builder() {
            return param;
        }
    }
}
