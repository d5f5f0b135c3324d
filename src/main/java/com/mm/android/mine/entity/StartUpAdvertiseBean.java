/*
 * Has the same shape as the StartUpAdvertGet reply, an interval plus an advert list, but uses
 * private fields with accessors and StartUpAdvertiseInfo elements. The setter stores the caller's
 * list itself.
 */
package com.mm.android.mine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 启动页广告列表与展示间隔。
 */
public class StartUpAdvertiseBean implements Serializable {
    private int interval;
    private List<StartUpAdvertiseInfo> advertisement;

    public int getInterval() { return interval; }
    public void setInterval(int interval) { this.interval = interval; }
    public List<StartUpAdvertiseInfo> getAdvertisement() { return advertisement; }
    public void setAdvertisement(List<StartUpAdvertiseInfo> advertisement) { this.advertisement = advertisement; }
}
