package com.mm.lc.config.api.entity;

/**
 * An icon address of the server config, by type.
 */
public class IconUrlConfig {
    private String type;
    private String url;

    public String getType() { return type; }
    public String getUrl() { return url; }
}
