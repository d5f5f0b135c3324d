/*
 * Serializable bean for one alarm message type with a display name, a label type and an icon name,
 * each null until its setter is called.
 */
package com.lc.message.bean;

import java.io.Serializable;

/**
 * 设备支持的告警消息类型：msgTypeName 为展示名，msgLabelType 为过滤用的类型标签，
 * msgLabelIcon 为图标名（拼成 msg_icon_xxx）。
 */
public class AlarmMessageType implements Serializable {

    private String msgTypeName;
    private String msgLabelType;
    /**
     * Holds only the icon name's variable part, not a full resource name.
     */
    private String msgLabelIcon;

    public String getMsgTypeName() {
        return msgTypeName;
    }

    public void setMsgTypeName(String msgTypeName) {
        this.msgTypeName = msgTypeName;
    }

    public String getMsgLabelType() {
        return msgLabelType;
    }

    public void setMsgLabelType(String msgLabelType) {
        this.msgLabelType = msgLabelType;
    }

    public String getMsgLabelIcon() {
        return msgLabelIcon;
    }

    public void setMsgLabelIcon(String msgLabelIcon) {
        this.msgLabelIcon = msgLabelIcon;
    }
}
