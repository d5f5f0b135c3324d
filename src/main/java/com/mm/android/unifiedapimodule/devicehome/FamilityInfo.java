/*
 * Holds one family for the home page: its id, name, the user's role, whether it is the default
 * family, its rooms and its location from area code down to district. Each field has a plain
 * getter and setter; getId and getFamilyId both read the one familyId field, so setFamilyId
 * changes what both return.
 */
package com.mm.android.unifiedapimodule.devicehome;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭信息（首页使用）：家庭 ID、名称、角色、房间列表与所在地区。
 */
public class FamilityInfo implements Serializable, family.FamilyInfo {

    private String familyId;
    private String name;
    private String role;
    /**
     * A primitive boolean, so a family never marked reads as not default.
     */
    private boolean defaultFamily;
    /**
     * Rooms are DHGroup entries; the list starts null, not empty, until set.
     */
    private List<com.mm.android.unifiedapimodule.entity.device.DHGroup> rooms;
    /**
     * The location fields start null and are set one by one, with no check that they agree with
     * each other.
     */
    private String areaCode;
    private String cityName;
    private String provinceName;
    private String district;

    public String getFamilyId() { return familyId; }
    public void setFamilyId(String familyId) { this.familyId = familyId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public boolean isDefaultFamily() { return defaultFamily; }
    public void setDefaultFamily(boolean defaultFamily) { this.defaultFamily = defaultFamily; }
    public List<com.mm.android.unifiedapimodule.entity.device.DHGroup> getRooms() { return rooms; }
    public void setRooms(List<com.mm.android.unifiedapimodule.entity.device.DHGroup> rooms) { this.rooms = rooms; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }

    /** 家庭 ID 即其 id */
    public String getId() { return familyId; }
}
