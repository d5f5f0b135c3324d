/*
 * A plain holder for one advertisement slot: picture, title, target url and tracking text, read
 * and written through accessors that do no checks.
 */
package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 首页广告位的一项：图片、标题、跳转地址与埋点数据。
 */
public class AdvInfo implements Serializable {

    /**
     * A primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long id;
    private String picUrl;
    private String title;
    private String url;
    /**
     * Kept as opaque text; nothing in this class parses it.
     */
    private String eventTrackData;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getEventTrackData() { return eventTrackData; }
    public void setEventTrackData(String eventTrackData) { this.eventTrackData = eventTrackData; }
}
