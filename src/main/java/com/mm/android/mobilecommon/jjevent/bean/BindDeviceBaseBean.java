/*
 * Base bean for device-binding events. Each instance carries a fixed bust tag, and toString gives
 * encoded JSON.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class BindDeviceBaseBean implements Serializable {
    protected final String bust;
    protected String requestid;
    protected long time;

    public BindDeviceBaseBean() {
        // Every instance gets the same tag, and the final field stops it from being changed later.
        this.bust = "ClientBindDevice";
    }

    public String getRequestid() {
        return this.requestid;
    }

    public long getTime() {
        return this.time;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * toJson(this) works from the runtime class, so fields a subclass adds are written along with
     * bust, requestid and time. Null fields are skipped. The bytes go to
     * FinishActivityProtocol.encode.
     */
    public String toString() {
        return FinishActivityProtocol.encode(new GsonBuilder().disableHtmlEscaping().create().toJson(this).getBytes());
    }
}
