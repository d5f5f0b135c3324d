package com.mm.android.playmodule.report;

import com.google.gson.Gson;

/**
 * The analytics payload of one Ptz report: its text is the JSON of these fields.
 */
public class AndroidPtzData {
    public String scId;
    public String evId;
    public String logId;
    public String timestamp;
    public String country;
    public String did;
    public String cid;
    public long userId;
    public String cost;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
