package com.mm.android.playmodule.report;

import com.google.gson.Gson;

/**
 * The analytics payload of one Play report: its text is the JSON of these fields.
 */
public class AndroidPlayData {
    public String scId;
    public String evId;
    public String logId;
    public String timestamp;
    public String country;
    public long userId;
    public String did;
    public String cid;
    public String net;
    public String attribute;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
