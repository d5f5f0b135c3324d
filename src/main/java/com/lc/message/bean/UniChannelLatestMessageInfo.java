/*
 * Latest-alarm bean for one child of a device, typed GeneralAlarmMessage by its constructor.
 * getUuid joins four fields with "$": productId "p1", deviceId "d1", childId "0" and childType 1
 * give "p1$d1$0$1". Java string concatenation writes an unset field as "null", so a missing part
 * still yields a key but a weaker one. The unread count and linkage flag start at 0 and false.
 */
package com.lc.message.bean;

/**
 * 通道（或配件、蓝牙设备）的最新一条告警消息。childType 存 ChildType 的序号；
 * getUuid 以 productId$deviceId$childId$childType 唯一标识该通道。
 */
public class UniChannelLatestMessageInfo extends UniMessageInfo {

    /**
     * childType stores the position of these constants, so inserting or reordering them changes
     * what the stored numbers mean; add new kinds only at the end.
     */
    public enum ChildType {
        Channel,
        Ap,
        Bluetooth,
        BoxChild
    }

    private String productId;
    private String deviceId;
    private String childId;
    /**
     * Starts at 0, which reads as Channel until set.
     */
    private int childType;
    private String apType;
    private String alarmMessageType;
    private String token;
    private String remark;
    private String thumbUrl;
    private String name;
    private String familyId;
    private int unReadCount;
    private boolean hasLinkage;

    public UniChannelLatestMessageInfo() {
        mMsgType = MsgType.GeneralAlarmMessage;
    }

    /**
     * Uses the raw childType number, not the constant's name, so the key changes if the enum order
     * changes.
     */
    public String getUuid() {
        return productId + "$" + deviceId + "$" + childId + "$" + childType;
    }

    /**
     * Named hasLinkage rather than isHasLinkage, so tools that look for the is or get prefix do
     * not see it as a property.
     */
    public boolean hasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
