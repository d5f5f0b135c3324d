package com.mm.lc.media.record.param;

import app.torletor.ExtendParam;

/**
 * What the record edit page hands to the add-service React Native view under its empty cloud state.
 */
public class CloudRnViewParam extends ExtendParam {
    private String pid;
    private String did;
    private String cid;
    private boolean hide;
    private long rnViewStartTime;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setRnViewStartTime(long rnViewStartTime) {
        this.rnViewStartTime = rnViewStartTime;
    }
}
