/*
 * Serializable holder for the push server's two addresses, SSL and plain TCP, each set and read on
 * its own and null until set.
 */
package com.lc.lib.mqtt.bean;

import java.io.Serializable;

/**
 * 消息推送（MQTT）服务地址。
 */
public class MqttServer implements Serializable {

    private String sslAddr;
    private String tcpAddr;

    public String getSslAddr() { return sslAddr; }
    public void setSslAddr(String sslAddr) { this.sslAddr = sslAddr; }
    public String getTcpAddr() { return tcpAddr; }
    public void setTcpAddr(String tcpAddr) { this.tcpAddr = tcpAddr; }
}
