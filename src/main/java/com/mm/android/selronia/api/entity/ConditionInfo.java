package com.mm.android.selronia.api.entity;

import java.io.Serializable;
import java.util.HashMap;

/** A scene condition: its entity type (GEOINTO / GEOOUTOF for a geofence) and its properties. */
public class ConditionInfo implements Serializable {
    private String entityType;
    private HashMap<String, String> properties;

    public String getEntityType() { return entityType; }
    public void setEntityType(String entityType) { this.entityType = entityType; }
    public HashMap<String, String> getProperties() { return properties; }
    public void setProperties(HashMap<String, String> properties) { this.properties = properties; }
}
