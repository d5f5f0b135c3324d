/*
 * Holds one family as a mutable bean. Each setter stores the reference it is given, with no checks
 * or copies. getRooms therefore returns the very list that was set, and changes made through it
 * show up here. Until a setter runs, defaultFamily is false and every other field is null. Java
 * serialization of this object works only if the stored room list and its DHGroup elements are
 * themselves serializable.
 */
package com.mm.android.mobilecommon.entity.family;

import com.mm.android.unifiedapimodule.entity.device.DHGroup;

import java.io.Serializable;
import java.util.List;

/**
 * A family (home) as the common module stored it: id, name, the user's role, its rooms and where it is.
 */
public class FamilityInfo implements Serializable {
    private String familyId;
    private boolean defaultFamily;
    private String name;
    private String role;
    /**
     * Null until setRooms is called, so callers that iterate it must handle null.
     */
    private List<DHGroup> rooms;
    /**
     * The area code, province, city and district are separate free texts, and nothing here checks
     * that they agree.
     */
    private String areaCode;
    private String cityName;
    private String district;
    private String provinceName;

    public String getFamilyId() { return familyId; }
    public void setFamilyId(String familyId) { this.familyId = familyId; }
    public boolean isDefaultFamily() { return defaultFamily; }
    public void setDefaultFamily(boolean defaultFamily) { this.defaultFamily = defaultFamily; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public List<DHGroup> getRooms() { return rooms; }
    public void setRooms(List<DHGroup> rooms) { this.rooms = rooms; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
}
