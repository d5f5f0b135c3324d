/*
 * Keeps the three ids given at construction, which never change afterwards, and an alarm list that
 * can be swapped at any time; the ids answer IContainer, and subclasses supply only getItemType.
 */
package com.lc.lib.template.ext;

import com.lc.message.bean.UniAlarmMessageInfo;

import java.util.List;

/**
 * 设备下的子行（通道或配件），childId 为通道号或配件 ID。
 */
public abstract class ChildItemEntity implements ItemEntity, IContainer {

    private final String productId;
    private final String deviceId;
    private final String childId;
    /** 该行的未读报警消息 */
    private List<UniAlarmMessageInfo> mMessageList;

    public ChildItemEntity(String productId, String deviceId, String childId) {
        this.productId = productId;
        this.deviceId = deviceId;
        this.childId = childId;
    }

    @Override
    public String getProductId() { return productId; }

    @Override
    public String getDeviceId() { return deviceId; }

    public String getChildId() { return childId; }

    /**
     * Null until setMMessageList is called; the setter keeps the caller's list itself, so later
     * changes to that list show here.
     */
    public List<UniAlarmMessageInfo> getMMessageList() { return mMessageList; }

    public void setMMessageList(List<UniAlarmMessageInfo> messageList) { this.mMessageList = messageList; }
}
