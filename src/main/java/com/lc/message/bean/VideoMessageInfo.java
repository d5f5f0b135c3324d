/*
 * Plain Serializable holder for one video message. mRecordInfo and mChannelName are public fields;
 * the thumbnail, picture, device serial and channel index are private and are written only through
 * their setters.
 */
package com.lc.message.bean;

import java.io.Serializable;

/**
 * 录像消息：按录像 id 取回的云录像及其设备、通道、封面与通道名。
 */
public class VideoMessageInfo implements Serializable {
    public RecordInfo mRecordInfo;
    public String mChannelName;
    private String thumbUrl;
    private String picUrl;
    private String deviceSnCode;
    private String channelIndex;

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setChanneIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }
}
