package com.mm.android.selronia.api.entity;

import java.io.Serializable;

/**
 * A smart scene of a family, as the cloud lists it (home page, widgets, smart tab): its id, name and
 * icon name, whether it is on (status 1), its kind (homeType, e.g. "subscription" for a switch
 * scene) and, on a widget, how running it goes (executeStatus: 0 idle, 1 running, 2 done, 3 failed).
 */
public class SceneInfo implements Serializable {
    private long id;
    private String familyId;
    private String smartType;
    private String name;
    private String picture;
    private int status;
    private String homeType;
    private int executeStatus;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getFamilyId() { return familyId; }
    public void setFamilyId(String familyId) { this.familyId = familyId; }
    public String getSmartType() { return smartType; }
    public void setSmartType(String smartType) { this.smartType = smartType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getHomeType() { return homeType; }
    public void setHomeType(String homeType) { this.homeType = homeType; }
    public int getExecuteStatus() { return executeStatus; }
    public void setExecuteStatus(int executeStatus) { this.executeStatus = executeStatus; }
}
