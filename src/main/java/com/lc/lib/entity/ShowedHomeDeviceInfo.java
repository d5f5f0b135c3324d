/*
 * Records how one device appears in a home-page group. The constructor sets every field except
 * isUnfold, which starts false. The setters and the constructor store list references as passed.
 * copy builds a new instance with fresh ArrayLists for both ID lists, then carries isUnfold over,
 * and clone delegates to copy.
 */
package com.lc.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页某个分组中展示的一台设备：所选的配件与通道、是否展示、所属类别与卡片类型，及是否展开。
 */
public class ShowedHomeDeviceInfo implements Serializable {
    private String productId;
    private String deviceId;
    private long groupId;
    private List<String> apIdList;
    private List<String> channelIdList;
    private boolean isShow;
    private String catalog;
    private String alarmMode;
    private String cardType;
    /**
     * Not a constructor argument, so a new instance is folded until setUnfold(true) is called.
     */
    private boolean isUnfold;

    public ShowedHomeDeviceInfo(String productId, String deviceId, long groupId, List<String> apIdList,
                                List<String> channelIdList, boolean isShow, String catalog, String alarmMode, String cardType) {
        this.productId = productId;
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.apIdList = apIdList;
        this.channelIdList = channelIdList;
        this.isShow = isShow;
        this.catalog = catalog;
        this.alarmMode = alarmMode;
        this.cardType = cardType;
    }

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public List<String> getApIdList() { return apIdList; }
    public void setApIdList(List<String> apIdList) { this.apIdList = apIdList; }
    public List<String> getChannelIdList() { return channelIdList; }
    public void setChannelIdList(List<String> channelIdList) { this.channelIdList = channelIdList; }
    public boolean isShow() { return isShow; }
    public void setShow(boolean show) { isShow = show; }
    public String getCatalog() { return catalog; }
    public void setCatalog(String catalog) { this.catalog = catalog; }
    public String getAlarmMode() { return alarmMode; }
    public void setAlarmMode(String alarmMode) { this.alarmMode = alarmMode; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public boolean isUnfold() { return isUnfold; }
    public void setUnfold(boolean unfold) { isUnfold = unfold; }

    /** 连同配件、通道列表一起复制 */
    public ShowedHomeDeviceInfo copy() {
        // A null list stays null rather than becoming empty, so the copy keeps the difference
        // between no list and an empty one. The String elements are shared, but new ArrayLists
        // mean adding or removing IDs on one object leaves the other unchanged.
        ShowedHomeDeviceInfo copy = new ShowedHomeDeviceInfo(productId, deviceId, groupId,
                apIdList == null ? null : new ArrayList<>(apIdList),
                channelIdList == null ? null : new ArrayList<>(channelIdList), isShow, catalog, alarmMode, cardType);
        // Set after construction because the constructor has no isUnfold parameter; without this
        // line every copy would come back folded.
        copy.isUnfold = isUnfold;
        return copy;
    }

    /**
     * Implemented without Cloneable or super.clone, so it never throws CloneNotSupportedException
     * and returns the same list-copying result as copy().
     */
    @Override
    public ShowedHomeDeviceInfo clone() {
        return copy();
    }
}
