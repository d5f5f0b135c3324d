package com.mm.android.playmodule.entity;

import com.google.gson.Gson;

/**
 * The analytics payload of one CalreRio report: its text is the JSON of these fields.
 */
public class AndroidCalreRioData {
    public String scId;
    public String evId;
    public String logId;
    public String timestamp;
    public String country;
    public String did;
    public String cid;
    public String net;
    public long userId;
    public String res;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
