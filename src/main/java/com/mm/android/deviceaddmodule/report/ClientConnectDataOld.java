/*
 * Holds one report record in public fields. toString converts it to Gson JSON without HTML
 * escaping, and the bytes of that JSON go through FinishActivityProtocol.encode to form the
 * returned string.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class ClientConnectDataOld implements Serializable{
    public String cost;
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
