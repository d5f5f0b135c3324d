/*
 * Carries the common context handed to an RN page: the account and language, the product, device
 * and channel, the family and room, the role and share status, a group-control flag, a page tag
 * and three unAuthorizedSub ids. Every field is a String with a plain getter and setter, and the
 * class is Serializable so the whole object can be serialized as one.
 */
package com.lc.lib.rn.dispatch.protocol.bean;

import java.io.Serializable;

/**
 * 打开 RN 页面时带给页面的公共扩展参数。
 */
public class BaseStartRNExt implements Serializable {

    /**
     * All fields start null; each getter returns the stored value as is, with no default
     * substituted.
     */
    private String account;
    private String language;
    private String productId;
    private String deviceId;
    /**
     * A String like the rest, so a numeric channel is passed here as text.
     */
    private String channelId;
    private String familyId;
    private String roomId;
    private String roomName;
    private String role;
    private String shareStatus;
    private String groupControlFlg;
    private String pageTag;
    /**
     * Three separate fields, each null until set; nothing in this class requires them to be set
     * together.
     */
    private String unAuthorizedSubDid;
    private String unAuthorizedSubPid;
    private String unAuthorizedSubCid;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getFamilyId() { return familyId; }
    public void setFamilyId(String familyId) { this.familyId = familyId; }
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getShareStatus() { return shareStatus; }
    public void setShareStatus(String shareStatus) { this.shareStatus = shareStatus; }
    public String getGroupControlFlg() { return groupControlFlg; }
    public void setGroupControlFlg(String groupControlFlg) { this.groupControlFlg = groupControlFlg; }
    public String getPageTag() { return pageTag; }
    public void setPageTag(String pageTag) { this.pageTag = pageTag; }
    public String getUnAuthorizedSubDid() { return unAuthorizedSubDid; }
    public void setUnAuthorizedSubDid(String unAuthorizedSubDid) { this.unAuthorizedSubDid = unAuthorizedSubDid; }
    public String getUnAuthorizedSubPid() { return unAuthorizedSubPid; }
    public void setUnAuthorizedSubPid(String unAuthorizedSubPid) { this.unAuthorizedSubPid = unAuthorizedSubPid; }
    public String getUnAuthorizedSubCid() { return unAuthorizedSubCid; }
    public void setUnAuthorizedSubCid(String unAuthorizedSubCid) { this.unAuthorizedSubCid = unAuthorizedSubCid; }
}
