package com.mm.android.react.entity.report;

import android.util.Log;

import com.google.gson.Gson;

/**
 * A protocol (native route) opened through the dispatch layer, for the analytics log: the event,
 * module, url, result and time. report() writes it as JSON to the log.
 */
public class AndroidNativeRouterData {
    private String eventId;
    private String module;
    private String url;
    private String res;
    private long timestamp;

    public AndroidNativeRouterData setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public AndroidNativeRouterData setModule(String module) {
        this.module = module;
        return this;
    }

    public AndroidNativeRouterData setUrl(String url) {
        this.url = url;
        return this;
    }

    public AndroidNativeRouterData setRes(String res) {
        this.res = res;
        return this;
    }

    public AndroidNativeRouterData setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public void report() {
        Log.i("Analytics", getClass().getSimpleName() + " " + new Gson().toJson(this));
    }
}
