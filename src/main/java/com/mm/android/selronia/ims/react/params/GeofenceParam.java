/*
 * Every field is a string with no parsing or checks here, so the centre and range reach readers as
 * text, the same form GeofenceViewModel keeps, and readers must parse them themselves. No field
 * has a default, so any field never set reads as null.
 */
package com.mm.android.selronia.ims.react.params;

import java.io.Serializable;

/** The geofence the RN page asks for and gets back: entry/exit type, centre, range and address. */
public class GeofenceParam implements Serializable {
    private String entityType;
    private String longitude;
    private String latitude;
    private String range;
    private String address;

    public String getEntityType() { return entityType; }
    public void setEntityType(String entityType) { this.entityType = entityType; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getRange() { return range; }
    public void setRange(String range) { this.range = range; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
