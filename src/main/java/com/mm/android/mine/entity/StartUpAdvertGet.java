/*
 * The reply pairs one interval with a list of AdvertisementElement entries, which is null until
 * set. Each entry is a flat set of public fields: id, countDown, title, start and end times as
 * longs, URL strings and eventTrackData.
 */
package com.mm.android.mine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 查询启动页广告的请求体（无参数）与应答。
 */
public class StartUpAdvertGet implements Serializable {

    public static class ResponseData implements Serializable {
        public int interval;
        public List<AdvertisementElement> advertisement;

        public static class AdvertisementElement implements Serializable {
            public long advertId;
            public int countDown;
            public String title;
            public String advertUrl;
            public String advertPicUrl;
            public String logoPicUrl;
            public long startTime;
            public long endTime;
            public String skipUrl;
            public String eventTrackData;
        }
    }
}
