package com.mm.android.playmodule.report;

import com.google.gson.Gson;

/**
 * The analytics payload of one Talk report: its text is the JSON of these fields.
 */
public class AndroidTalkData {
    public String scId;
    public String evId;
    public String logId;
    public String timestamp;
    public String country;
    public String did;
    public String cid;
    public String net;
    public long userId;
    public String attribute;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
