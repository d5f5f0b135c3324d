/*
 * Serializable holder for one server entry. Each field has only a getter and a setter with no
 * checks, so values read back exactly as set. Until set, port and pushType are 0, relay is false
 * and the strings are null. Being Serializable, it can travel in an Intent or Bundle extra.
 */
package com.lc.lib;

import java.io.Serializable;

/**
 * 一个服务地址：类型（p2p、logreport 等）、IP 与端口。
 */
public class ServerInfo implements Serializable {

    private String type;
    private String ip;
    private int port;
    private String p2pAK;
    private String p2pSK;
    private int pushType;
    private boolean relay;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getP2pAK() { return p2pAK; }
    public void setP2pAK(String p2pAK) { this.p2pAK = p2pAK; }
    public String getP2pSK() { return p2pSK; }
    public void setP2pSK(String p2pSK) { this.p2pSK = p2pSK; }
    public int getPushType() { return pushType; }
    public void setPushType(int pushType) { this.pushType = pushType; }
    public boolean isRelay() { return relay; }
    public void setRelay(boolean relay) { this.relay = relay; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
}
