/*
 * Record with public strings plus three doubles. toString returns FinishActivityProtocol.encode of
 * its Gson JSON, where the doubles are always present, as 0.0 if unset, and null strings are
 * omitted.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class WifiDetectData implements Serializable{
    public String cost;
    public String country;
    public String evId;
    public double latency;
    public String logId;
    public String res;
    public String scId;
    public double speedDown;
    public double speedUp;
    public String timestamp;
    public long userId;

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return FinishActivityProtocol.encode(gson.toJson(this).getBytes());
    }
}
