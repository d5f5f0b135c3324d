/*
 * A serializable key and value pair. The no-argument constructor leaves both fields null for the
 * setters to fill, and the two-argument constructor sets both at once.
 */
package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 用户标签：键（type）与值。
 */
public class UserTagInfo implements Serializable {

    private String type;
    private String value;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public UserTagInfo() {
    }

    public UserTagInfo(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
