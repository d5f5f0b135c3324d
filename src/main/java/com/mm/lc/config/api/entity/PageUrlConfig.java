package com.mm.lc.config.api.entity;

/**
 * A web page address of the server config: its type (e.g. "privacyPolicy"), url, update time and protocol version.
 */
public class PageUrlConfig {
    private String type;
    private String url;
    private String updateTime;
    private String protocolVersion;

    public PageUrlConfig() {
    }

    public PageUrlConfig(String type, String url, String updateTime, String protocolVersion) {
        this.type = type;
        this.url = url;
        this.updateTime = updateTime;
        this.protocolVersion = protocolVersion;
    }

    public String getType() { return type; }
    public String getUrl() { return url; }
    public String getUpdateTime() { return updateTime; }
    public String getProtocolVersion() { return protocolVersion; }
}
