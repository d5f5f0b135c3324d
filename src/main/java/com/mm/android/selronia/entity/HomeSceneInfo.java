package com.mm.android.selronia.entity;

import java.io.Serializable;

/** A scene as the home page knows it: its id and its smart type. */
public class HomeSceneInfo implements Serializable {
    private long id;
    private String smartType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSmartType() {
        return smartType;
    }

    public void setSmartType(String smartType) {
        this.smartType = smartType;
    }
}
