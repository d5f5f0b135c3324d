/*
 * Plain Serializable bean with a getter and a setter for each field and no validation, so each
 * field holds exactly what was last set.
 */
package com.lc.push.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户端推送配置：开关（status 为 1 表示开启）、语言、时间格式、提示音、时区偏移、接收时间段，
 * 以及推送 id 与 appKey。本地以 JSON 保存。
 */
public class UniPushConfigInfo implements Serializable {
    /**
     * A new instance starts at 0, since int fields default to zero.
     */
    private int status;
    private String language;
    private String timeFormat;
    private String sound;
    private int timezoneOffset;
    /**
     * Starts as an empty list so that a new instance reports no receive periods rather than null;
     * setReceiveTime can still store null.
     */
    private List<String> receiveTime = new ArrayList<>();
    private String clientPushId;
    private String mqttPushId;
    private String appKey;

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int; nothing here limits it to the on value 1.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public List<String> getReceiveTime() {
        // Returns the stored list itself, so changes made through it alter this config.
        return receiveTime;
    }

    public void setReceiveTime(List<String> receiveTime) {
        // Keeps the caller's list rather than a copy.
        this.receiveTime = receiveTime;
    }

    public String getClientPushId() {
        return clientPushId;
    }

    public void setClientPushId(String clientPushId) {
        this.clientPushId = clientPushId;
    }

    public String getMqttPushId() {
        return mqttPushId;
    }

    public void setMqttPushId(String mqttPushId) {
        this.mqttPushId = mqttPushId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
