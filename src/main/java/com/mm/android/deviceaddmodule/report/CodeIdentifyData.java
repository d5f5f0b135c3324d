/*
 * Public-field record. toString builds a Gson instance with HTML escaping disabled, serializes
 * this object, and returns FinishActivityProtocol.encode of the JSON bytes, so null fields never
 * appear in the output.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class CodeIdentifyData implements Serializable{
    public String country;
    public String did;
    public String dModel;
    public String evId;
    public String linkId;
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
