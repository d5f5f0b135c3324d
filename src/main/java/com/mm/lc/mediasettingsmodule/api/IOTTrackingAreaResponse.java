package com.mm.lc.mediasettingsmodule.api;

/**
 * The default tracking area of an IoT channel (property ipc_trackDefaultRegion).
 */
public class IOTTrackingAreaResponse {
    public TrackingAreaData ipc_trackDefaultRegion;

    /** The tracking area as the device stores it. */
    public static class TrackingAreaData {
    }
}
