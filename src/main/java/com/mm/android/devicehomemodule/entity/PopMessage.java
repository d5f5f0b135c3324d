/*
 * Carries one pop-up message as plain getters and setters over its type, content and invitation
 * details. Nothing is checked or derived, and strings left unset are null.
 */
package com.mm.android.devicehomemodule.entity;

import java.io.Serializable;

/**
 * 首页运营/邀请弹窗消息：类型、内容，及邀请相关的设备、家庭与邀请人信息。
 */
public class PopMessage implements Serializable {

    /**
     * Kept as free text; the class does not limit it to known values.
     */
    private String msgType;
    private String content;
    /**
     * A primitive long, so a message with no invitation reads 0 rather than null.
     */
    private long msgInviteId;
    private String msgDeviceName;
    private String msgDeviceUrl;
    private String msgFamilyName;
    private String msgUserNickName;

    public String getMsgType() { return msgType; }
    public void setMsgType(String msgType) { this.msgType = msgType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getMsgInviteId() { return msgInviteId; }
    public void setMsgInviteId(long msgInviteId) { this.msgInviteId = msgInviteId; }
    public String getMsgDeviceName() { return msgDeviceName; }
    public void setMsgDeviceName(String msgDeviceName) { this.msgDeviceName = msgDeviceName; }
    public String getMsgDeviceUrl() { return msgDeviceUrl; }
    public void setMsgDeviceUrl(String msgDeviceUrl) { this.msgDeviceUrl = msgDeviceUrl; }
    public String getMsgFamilyName() { return msgFamilyName; }
    public void setMsgFamilyName(String msgFamilyName) { this.msgFamilyName = msgFamilyName; }
    public String getMsgUserNickName() { return msgUserNickName; }
    public void setMsgUserNickName(String msgUserNickName) { this.msgUserNickName = msgUserNickName; }
}
