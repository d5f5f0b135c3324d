/*
 * Push message bean tied to one alarm, typed IotMessage by its constructor. alarmId is a String
 * here, not the long id the base class keeps. msgTime and type have only getters in this class, so
 * they stay null unless filled from inside it or by code that writes fields directly.
 */
package com.lc.message.bean;

/**
 * IoT 设备推送消息详情，alarmId 为对应告警的标识。
 */
public class UniIotPushMessageInfo extends UniMessageInfo {

    private String productId;
    private String deviceId;
    private String alarmId;
    /** The push's time as the cloud writes it, and its type. */
    private String msgTime;
    private String type;

    /**
     * Overrides the base class's null type so instances sort as IotMessage.
     */
    public UniIotPushMessageInfo() {
        mMsgType = MsgType.IotMessage;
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

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getType() {
        return type;
    }
}
