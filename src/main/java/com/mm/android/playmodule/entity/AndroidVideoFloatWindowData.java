package com.mm.android.playmodule.entity;

import com.google.gson.Gson;

/**
 * The analytics payload of one VideoFloatWindow report: its text is the JSON of these fields.
 */
public class AndroidVideoFloatWindowData {
    public String scId;
    public String evId;
    public String logId;
    public String dModel;
    public String did;
    public String timestamp;
    public String country;
    public long userId;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
