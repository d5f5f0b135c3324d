/*
 * Collects the fields of one PTZ control report, filled mostly through setters, while timestamp,
 * country and userId are assigned directly. toString serializes every field with Gson. By Gson's
 * default, fields still null are left out of the JSON, while userId always appears, as 0 when
 * unset.
 */
package com.mm.android.playmodule.report;

import com.google.gson.Gson;

/**
 * The analytics payload of one PtzControl report: its text is the JSON of these fields.
 */
public class AndroidPtzControlData {
    public String scId;
    public String evId;
    public String logId;
    public String timestamp;
    public String country;
    public String did;
    public String cid;
    public String pid;
    public long userId;
    public String res;
    public String cost;
    public String screenName;
    public String failDesc;

    public void setScId(String scId) {
        this.scId = scId;
    }

    public void setEvId(String evId) {
        this.evId = evId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * cost is kept as text: 1500L becomes "1500", and a null Long becomes the string "null" rather
     * than staying null.
     */
    public void setCost(Long cost) {
        this.cost = String.valueOf(cost);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setFailDesc(String failDesc) {
        this.failDesc = failDesc;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
