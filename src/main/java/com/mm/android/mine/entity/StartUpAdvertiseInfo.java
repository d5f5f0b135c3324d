/*
 * Holds one start-up advert as a plain mutable bean: its id, countdown, title, picture and logo
 * urls, page and skip urls, an event-tracking payload and its active window. Each setter stores
 * its value as given with no checks, so null urls or an end time before the start pass through
 * unchanged. Because the class is Serializable, the whole object, including the displayed flag,
 * can be written and read with Java serialization.
 */
package com.mm.android.mine.entity;

import java.io.Serializable;

/**
 * 一条启动页广告：时间为毫秒，displayed 记录本轮是否已展示过。
 */
public class StartUpAdvertiseInfo implements Serializable {
    private long advertId;
    private int countDown;
    private String title;
    private String advertUrl;
    private String advertPicUrl;
    private String logoPicUrl;
    private long startTime;
    private long endTime;
    private String skipUrl;
    /**
     * Kept as opaque text; nothing in this class parses it.
     */
    private String eventTrackData;
    /**
     * False on a new object; only setDisplayed changes it.
     */
    private boolean displayed;

    public long getAdvertId() { return advertId; }
    public void setAdvertId(long advertId) { this.advertId = advertId; }
    public int getCountDown() { return countDown; }
    public void setCountDown(int countDown) { this.countDown = countDown; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAdvertUrl() { return advertUrl; }
    public void setAdvertUrl(String advertUrl) { this.advertUrl = advertUrl; }
    public String getAdvertPicUrl() { return advertPicUrl; }
    public void setAdvertPicUrl(String advertPicUrl) { this.advertPicUrl = advertPicUrl; }
    public String getLogoPicUrl() { return logoPicUrl; }
    public void setLogoPicUrl(String logoPicUrl) { this.logoPicUrl = logoPicUrl; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public String getSkipUrl() { return skipUrl; }
    public void setSkipUrl(String skipUrl) { this.skipUrl = skipUrl; }
    public String getEventTrackData() { return eventTrackData; }
    public void setEventTrackData(String eventTrackData) { this.eventTrackData = eventTrackData; }
    public boolean isDisplayed() { return displayed; }
    public void setDisplayed(boolean displayed) { this.displayed = displayed; }
}
