package com.mm.android.oemconfigmodule.entity;

import java.io.Serializable;

/**
 * A web page address as the app keeps it ("web_url_cache"): the page type, its url, when it was
 * updated and its protocol version.
 */
public class WebUrlInfo implements Serializable {
    private String type;
    private String weburl;
    private String updateTime;
    private String protocolVersion;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }
}
