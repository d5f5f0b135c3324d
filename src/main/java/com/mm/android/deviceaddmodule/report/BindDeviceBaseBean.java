/*
 * Base record with a fixed bust value, a request id and a time, reached through getters and
 * setters. toString serializes the runtime object with Gson, so fields a subclass adds are
 * included, and returns FinishActivityProtocol.encode of the JSON bytes.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class BindDeviceBaseBean implements Serializable {

    /**
     * Final but neither static nor transient, so Gson still writes it into the JSON on every
     * toString.
     */
    protected final String bust = "ClientBindDevice";
    protected String requestid;
    protected long time;

    public BindDeviceBaseBean() {
    }

    public String getRequestid() {
        return requestid;
    }

    public long getTime() {
        return time;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public void setTime(long time) {
        this.time = time;
    }


    @Override
    public String toString() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return FinishActivityProtocol.encode(gson.toJson(this).getBytes());
    }
}
