/*
 * Carries one event record as public fields. toString turns it into JSON with Gson, leaving
 * characters such as < and & unescaped, and returns FinishActivityProtocol.encode applied to that
 * JSON's bytes.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class AndroidAddSuccessConfigModeData implements Serializable{
    public String cost;
    public String country;
    public String did;
    public String dModel;
    public String evId;
    public String logId;
    public String res;
    public String scId;
    public String timestamp;
    public String type;
    public long userId;
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // Null strings are left out of the JSON, while the primitive userId is always written, as
        // 0 when unset.
        return FinishActivityProtocol.encode(gson.toJson(this).getBytes());
    }
}
