/*
 * Holds a smart group's cloud id, name and member devices as a Serializable bean;
 * SmartGroupActivity hands one to the edit page as the "group_control_info" extra, so every field,
 * devices included, has to stay serializable.
 */
package com.mm.android.selronia.entity;

import java.io.Serializable;
import java.util.List;

/** A smart group of devices controlled together. */
public class GroupControlInfo implements Serializable {
    private Long groupControlId;
    private String name;
    private List<GroupDeviceInfo> devices;

    public Long getGroupControlId() {
        return groupControlId;
    }

    public void setGroupControlId(Long groupControlId) {
        this.groupControlId = groupControlId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GroupDeviceInfo> getDevices() {
        return devices;
    }

    public void setDevices(List<GroupDeviceInfo> devices) {
        this.devices = devices;
    }
}
