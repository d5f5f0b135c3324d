/*
 * Describes one location result in public strings. The constructor presets permissionType and
 * event_id, report hands the object to EventReporter under a fixed event name, and toString
 * returns FinishActivityProtocol.encode of its Gson JSON.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import reporting.EventReporter;

import codec.FinishActivityProtocol;

public class DeviceBindGpsData implements Serializable {

    /**
     * These constants are static, so Gson leaves them out of the JSON.
     */
    public static final String GPS_TYPE_GMS = "gms";
    public static final String GPS_TYPE_ANDROID = "android";
    public static final String GPS_TYPE_NATIVE_CACHE = "native_cache";
    public static final String GPS_TYPE_DEFAULT = "other";

    public String latitude;

    public String longitude;

    public String event_id;

    public String deviceType;

    public String gpsType;

    public String permissionType;

    public DeviceBindGpsData(){
        this.permissionType = "unknow";
        this.event_id = "a_device_gps_result";
    }

    public void report(){
        // The two time arguments come from separate currentTimeMillis calls, so they can differ by
        // a millisecond.
        EventReporter.report("a_device_gps_result", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3");
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return FinishActivityProtocol.encode(gson.toJson(this).getBytes());
    }
}
