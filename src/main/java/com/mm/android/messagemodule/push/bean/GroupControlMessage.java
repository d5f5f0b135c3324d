package com.mm.android.messagemodule.push.bean;

import java.io.Serializable;

/**
 * The body of a group control push: the device it concerns and its changed properties, as a JSON
 * object in a string.
 */
public class GroupControlMessage implements Serializable {
    private String pid;
    private String did;
    private String properties;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }
}
