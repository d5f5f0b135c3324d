/*
 * Linkage message bean typed IotMessage by its constructor, carrying device keys, a display name,
 * a token, an error code and picture URLs. Unlike UniAlarmMessageInfo, channelId here is a String,
 * so the two classes' channel values cannot be compared without converting. The picture list
 * starts empty, and its getter and setter pass the same list object without copying, so a stored
 * null reaches readers as null.
 */
package com.lc.message.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动消息（配件或 NB-IoT 设备告警联动的子消息）。
 */
public class UniLinkageMessageInfo extends UniMessageInfo {

    private String productId;
    private String deviceId;
    /**
     * Kept as text, unlike the int channelId of alarm messages.
     */
    private String channelId;
    private String childId;
    private String name;
    private String token;
    private String errorCode;
    private List<String> picurlArray = new ArrayList<>();

    /**
     * Gives every instance the IotMessage type, which the base class leaves null.
     */
    public UniLinkageMessageInfo() {
        mMsgType = MsgType.IotMessage;
    }

    /**
     * Returns the stored list itself; changes to it affect this message, and it is null after
     * setPicurlArray(null).
     */
    public List<String> getPicurlArray() {
        return picurlArray;
    }

    /**
     * Keeps the caller's list object instead of copying it.
     */
    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
