package com.mm.android.playmodule.report;

import com.google.gson.Gson;

/**
 * The analytics payload of one AllRecord report: its text is the JSON of these fields.
 */
public class AndroidAllRecordData {
    public String scId;
    public String evId;
    public String logId;
    public String country;
    public String timestamp;
    public long userId;
    public String did;
    public String cid;
    public String net;
    public String res;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
