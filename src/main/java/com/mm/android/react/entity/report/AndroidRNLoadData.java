package com.mm.android.react.entity.report;

import android.util.Log;

import com.google.gson.Gson;

/**
 * A React Native bundle load for the analytics log. report() writes it as JSON to the log.
 */
public class AndroidRNLoadData {
    private String module;
    private String bundleVersion;
    private String baseVersion;
    private String hash;
    private long timestamp;

    public AndroidRNLoadData setModule(String module) {
        this.module = module;
        return this;
    }

    public AndroidRNLoadData setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
        return this;
    }

    public AndroidRNLoadData setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
        return this;
    }

    public AndroidRNLoadData setHash(String hash) {
        this.hash = hash;
        return this;
    }

    public AndroidRNLoadData setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public void report() {
        Log.i("Analytics", getClass().getSimpleName() + " " + new Gson().toJson(this));
    }
}
