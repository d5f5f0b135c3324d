package com.mm.android.ims.report;

import android.util.Log;

import com.google.gson.Gson;

/**
 * A home page element shown or tapped, for the analytics log: which event, which element type,
 * the business item and its tracking data. report() writes it as JSON to the log.
 */
public class AndroidHomePageViewReport {

    public enum HomePageViewEventId {
        a_home_page_view,
        a_home_page_click
    }

    public enum HomepageViewEventType {
        homeBubble
    }

    private String eventId;
    private String eventType;
    private String type;
    private String businessId;
    private String eventTrackData;
    private long timestamp;

    public AndroidHomePageViewReport setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public AndroidHomePageViewReport setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public AndroidHomePageViewReport setType(String type) {
        this.type = type;
        return this;
    }

    public AndroidHomePageViewReport setBusinessId(String businessId) {
        this.businessId = businessId;
        return this;
    }

    public AndroidHomePageViewReport setEventTrackData(String eventTrackData) {
        this.eventTrackData = eventTrackData;
        return this;
    }

    public AndroidHomePageViewReport setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public void report() {
        Log.i("Analytics", getClass().getSimpleName() + " " + new Gson().toJson(this));
    }
}
