/*
 * Holds a record of public fields, including an int num that is written as 0 when unset. toString
 * returns FinishActivityProtocol.encode of the record's Gson JSON, in which null strings are left
 * out.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class PlatformConnectDataOld implements Serializable {
    public String cost;
    public String dModel;
    public String did;
    public String evId;
    public String linkId;
    public String logId;
    public int num;
    public String res;
    public String scId;
    public String timestamp;
    public String type;
    public long userId;
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return FinishActivityProtocol.encode(gson.toJson(this).getBytes());
    }
}
