package com.mm.android.mobilecommon.jjevent.bean;

import java.io.Serializable;

/**
 * One analytics event: its type, when it began and ended, its data as JSON text and the report
 * format version ("V3").
 */
public class EventBean implements Serializable {

    /**
     * The event types the app reports; type is the name the report carries.
     */
    public enum EventType {
        AndroidAdvertisementClick,
        AndroidAdvertisementView,
        AndroidAllRecordData,
        AndroidCalreRioData,
        AndroidHistoryRecordData,
        AndroidHorizontalScreenData,
        AndroidLightData,
        AndroidLocalRecordData,
        AndroidPauseData,
        AndroidPlayData,
        AndroidPlaySpeedData,
        AndroidPtzData,
        AndroidRecordingResult,
        AndroidReplayData,
        AndroidScreenshotData,
        AndroidSirenData,
        AndroidSoftApFailed,
        AndroidStreamData,
        AndroidSystemMessageClick,
        AndroidTalkData,
        AndroidUseSecurityReportLogData,
        AndroidVideoFloatWindowData,
        ServiceData,
        wifiDetectData;

        public final String type = name();
    }

    public final String type;
    public final long startTime;
    public final long endTime;
    public final String data;
    public final String version;

    public EventBean(String type, long startTime, long endTime, String data, String version) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.data = data;
        this.version = version;
    }
}
