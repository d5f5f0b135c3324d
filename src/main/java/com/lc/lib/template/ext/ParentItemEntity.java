/*
 * Holds a device row's fixed ids, a replaceable alarm list and a growing list of sub-rows; the ids
 * answer IContainer, and subclasses add only getItemType.
 */
package com.lc.lib.template.ext;

import com.lc.message.bean.UniAlarmMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一台设备在列表中的主行，childId 为主行展示的通道号或配件 ID；展开后显示 subItems 中的子行。
 */
public abstract class ParentItemEntity implements TemplateSpanItem, IContainer {

    private final String productId;
    private final String deviceId;
    private final String childId;
    /** 主行的未读报警消息 */
    private List<UniAlarmMessageInfo> mMessageList;
    private final List<ItemEntity> subItems = new ArrayList<>();

    /**
     * Rows with no child get an empty string as childId rather than null, as EmptyItemEntity does.
     */
    public ParentItemEntity(String productId, String deviceId) {
        this(productId, deviceId, "");
    }

    public ParentItemEntity(String productId, String deviceId, String childId) {
        this.productId = productId;
        this.deviceId = deviceId;
        this.childId = childId;
    }

    @Override
    public String getProductId() { return productId; }

    @Override
    public String getDeviceId() { return deviceId; }

    public String getChildId() { return childId; }

    public List<UniAlarmMessageInfo> getMMessageList() { return mMessageList; }

    public void setMMessageList(List<UniAlarmMessageInfo> messageList) { this.mMessageList = messageList; }

    /**
     * Returns the live list, not a copy, so it is the same list addSubItem appends to; nothing in
     * this class removes rows from it.
     */
    public List<ItemEntity> getSubItems() { return subItems; }

    public void addSubItem(ItemEntity item) {
        subItems.add(item);
    }
}
