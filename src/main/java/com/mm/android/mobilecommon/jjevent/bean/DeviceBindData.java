/*
 * Event bean for a device-bind log entry. All fields except userId are strings, and toString gives
 * encoded JSON.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class DeviceBindData implements Serializable {
    public String cost;
    public String dModel;
    public String did;
    public String evId;
    public String failDesc;
    public String logId;
    public String res;
    public String scId;
    public String timestamp;
    public String type;
    public long userId;

    /**
     * Gson writes only the non-null strings plus userId, then FinishActivityProtocol.encode wraps
     * the bytes.
     */
    public String toString() {
        return FinishActivityProtocol.encode(new GsonBuilder().disableHtmlEscaping().create().toJson(this).getBytes());
    }
}
