/*
 * Record of public fields, with failDesc declared apart from the rest. toString returns
 * FinishActivityProtocol.encode of its Gson JSON, where null strings are skipped and userId is
 * always present.
 */
package com.mm.android.deviceaddmodule.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import codec.FinishActivityProtocol;

public class DeviceBindDataOld implements Serializable{
    public String cost;
    public String dModel;
    public String type;
    public String evId;
    public String res;
    public String did;
    public String logId;
    public String timestamp;
    public String scId;
    public long userId;

    public String failDesc;
    @Override
    public String toString(){
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return FinishActivityProtocol.encode(gson.toJson(this).getBytes());
    }
}
