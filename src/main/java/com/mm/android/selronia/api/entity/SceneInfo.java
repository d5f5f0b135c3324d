package com.mm.android.selronia.api.entity;

import java.io.Serializable;

/** A smart scene of a family, as the cloud lists it (home page, widgets, smart tab). */
public class SceneInfo implements Serializable {
    private String id;
    private String familyId;
    private String smartType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFamilyId() { return familyId; }
    public void setFamilyId(String familyId) { this.familyId = familyId; }
    public String getSmartType() { return smartType; }
    public void setSmartType(String smartType) { this.smartType = smartType; }
}
