package com.mm.android.mobilecommon.jjevent.bean;

import java.io.Serializable;

import reporting.EventReporter;

/**
 * How long a cold start took: the SDK init times (JSON), the splash and ad times, the total, reported
 * at timestamp. The setters chain.
 */
public class AndroidAppLaunchTimeReport implements Serializable {
    private long timestamp;
    private String initSDKTime;
    private long splashTime;
    private long adTime;
    private long launchTotalTime;

    public AndroidAppLaunchTimeReport setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public AndroidAppLaunchTimeReport setInitSDKTime(String initSDKTime) {
        this.initSDKTime = initSDKTime;
        return this;
    }

    public AndroidAppLaunchTimeReport setSplashTime(long splashTime) {
        this.splashTime = splashTime;
        return this;
    }

    public AndroidAppLaunchTimeReport setAdTime(long adTime) {
        this.adTime = adTime;
        return this;
    }

    public AndroidAppLaunchTimeReport setLaunchTotalTime(long launchTotalTime) {
        this.launchTotalTime = launchTotalTime;
        return this;
    }

    public void report() {
        EventReporter.report("AndroidAppLaunchTimeReport", timestamp, timestamp, this, "V3");
    }
}
