/*
 * Holds a group's numeric id and name beside a room's id and name. Each value is stored and
 * returned as given; nothing in the class keeps groupId equal to roomId.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备分组（房间），分组 ID 与房间 ID 相同。
 */
public class DHGroup implements Serializable {

    private long groupId;
    private String groupName;
    private long roomId;
    private String roomName;

    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public long getRoomId() { return roomId; }
    public void setRoomId(long roomId) { this.roomId = roomId; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
}
