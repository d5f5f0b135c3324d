/*
 * Holds one record of public fields. toString creates a fresh Gson on every call, serializes this
 * object without HTML escaping, and returns FinishActivityProtocol.encode of the JSON's bytes in
 * the platform default charset.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class ScanProcessData implements Serializable{
    public String cost;
    public String country;
    public String did;
    public String dModel;
    public String evId;
    public String failDesc;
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
