// Stand-in for the maker's REST client SDK (com.lc.common.rest.client, not served): the address of a
// proxy (relay) server and of its MQTT broker, as a plain holder.
package com.lc.common.rest.client;

public class ProxySeverParameter {
    private String host;
    private int port;
    private int protocol;
    private String mqttHost;
    private int mqttPort;

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    /** 1 for TLS (port 443), 0 for plain. */
    public int getProtocol() { return protocol; }
    public void setProtocol(int protocol) { this.protocol = protocol; }
    public String getMqttHost() { return mqttHost; }
    public void setMqttHost(String mqttHost) { this.mqttHost = mqttHost; }
    public int getMqttPort() { return mqttPort; }
    public void setMqttPort(int mqttPort) { this.mqttPort = mqttPort; }
}
