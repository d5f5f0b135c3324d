package com.mm.android.react.entity.report;

import android.util.Log;

import com.google.gson.Gson;

/**
 * A React Native module error for the analytics log. report() writes it as JSON to the log.
 */
public class AndroidRNErrorData {
    private String message;
    private String module;
    private long timestamp;
    private String RNInfo;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRNInfo(String RNInfo) {
        this.RNInfo = RNInfo;
    }

    public void report() {
        Log.i("Analytics", getClass().getSimpleName() + " " + new Gson().toJson(this));
    }
}
