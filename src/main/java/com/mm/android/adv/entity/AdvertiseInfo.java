package com.mm.android.adv.entity;

import java.io.Serializable;

/**
 * 一条广告：编号、图片地址、点击跳转地址和埋点数据；类型为其所在的广告位。
 */
public class AdvertiseInfo implements Serializable {

    /** 广告位。 */
    public enum AdvertiseType {
        Advertisement, EmptyListAD, Bounced, Fresh, TopMine, Recommend
    }

    private long id;
    private String picUrl;
    private String url;
    private String eventTrackData;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getEventTrackData() { return eventTrackData; }
    public void setEventTrackData(String eventTrackData) { this.eventTrackData = eventTrackData; }
}
