/*
 * A Serializable bean: longitude and latitude as strings, null until set, plus the location
 * permission state.
 */
package com.mm.android.iotdeviceadd;

import java.io.Serializable;

/**
 * The phone's location when the device was bound, and whether location could be read.
 */
public class GpsInfo implements Serializable {

    public enum PermissionType {
        open,
        permissionRefuse,
        switchClose
    }

    /**
     * Kept as strings, so no range or format is checked here.
     */
    private String longitude;
    private String latitude;
    /**
     * Starts as open, so it reads open even when no coordinates were ever set; setPermissionType
     * may also store null.
     */
    private PermissionType permissionType = PermissionType.open;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public PermissionType getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(PermissionType permissionType) {
        this.permissionType = permissionType;
    }
}
