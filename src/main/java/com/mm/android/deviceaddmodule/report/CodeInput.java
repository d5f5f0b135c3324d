/*
 * Holds one record with no device fields. toString returns FinishActivityProtocol.encode of its
 * Gson JSON, where unset strings are omitted and userId appears as 0 if never assigned.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class CodeInput implements Serializable{
    public String cost;
    public String country;
    public String evId;
    public String logId;
    public String res;
    public String scId;
    public String timestamp;
    public long userId;
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return FinishActivityProtocol.encode(gson.toJson(this).getBytes());
    }
}
