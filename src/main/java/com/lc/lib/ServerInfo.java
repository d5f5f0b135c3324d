package com.lc.lib;

import java.io.Serializable;

/**
 * 一个服务地址：类型（p2p、logreport 等）、IP 与端口。
 */
public class ServerInfo implements Serializable {

    private String type;
    private String ip;
    private int port;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
}
