/*
 * Holds a single url string, read and written through plain accessors.
 */
package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 订阅赠送增值服务的领取结果：领取页面地址。
 */
public class GiftVasUrlInfo implements Serializable {

    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
