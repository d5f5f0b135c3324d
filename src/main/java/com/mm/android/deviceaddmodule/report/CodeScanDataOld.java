/*
 * Public-field record that includes a failDesc text. toString serializes it with Gson, keeping
 * characters such as < and & literal, and returns FinishActivityProtocol.encode of the resulting
 * bytes.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class CodeScanDataOld implements Serializable{
    public String cost;
    public String country;
    public String did;
    public String dModel;
    public String evId;
    public String failDesc;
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
