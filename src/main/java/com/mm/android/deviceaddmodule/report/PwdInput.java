/*
 * Public-field record with a num counter and a type string but no device fields. toString
 * serializes it with a Gson that does no HTML escaping and returns FinishActivityProtocol.encode
 * of those bytes.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class PwdInput implements Serializable{
    public String cost;
    public String country;
    public String evId;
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
