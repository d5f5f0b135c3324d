/*
 * Holds one server entry as plain fields, each with a getter and setter, filled in field by field.
 * Every field starts at its Java default (null, 0 or false) until set, and toString prints type,
 * host, port, pushType and relay.
 */
package com.mm.lc.config.api.entity;

/**
 * One server address of a domain type (p2p, alarm, log report, entry url) with its keys.
 */
public class ServerConfig {
    private String type;
    private String host;
    private int port;
    private String p2pSK;
    private String p2pAK;
    private int pushType;
    private boolean relay;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getP2pSK() { return p2pSK; }
    public void setP2pSK(String p2pSK) { this.p2pSK = p2pSK; }
    public String getP2pAK() { return p2pAK; }
    public void setP2pAK(String p2pAK) { this.p2pAK = p2pAK; }
    public int getPushType() { return pushType; }
    public void setPushType(int pushType) { this.pushType = pushType; }
    public boolean isRelay() { return relay; }
    public void setRelay(boolean relay) { this.relay = relay; }

    @Override
    public String toString() {
        // The two p2p keys are left out of this text, so printing an entry never shows them.
        return "ServerConfig{type='" + type + "', host='" + host + "', port=" + port + ", pushType=" + pushType
                + ", relay=" + relay + "}";
    }
}
