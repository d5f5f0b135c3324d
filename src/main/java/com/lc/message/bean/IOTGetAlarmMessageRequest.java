package com.lc.message.bean;

import java.io.Serializable;

/**
 * Input of the device's GetAlarmMessage service: the alarms of the time window (beginTime to
 * endTime), newest first, at most count of them, starting below the alarm beginMessageId and
 * stopping above the alarm endMessageId (-1 leaves that side open); beginMessageTime and
 * endMessageTime are the times of those two alarms ("" when open). multiView is the device's
 * multi-view count, isShared whether the device is shared with the user; labelType, aiTag and
 * riskLevel narrow the alarms to one kind ("" for all).
 */
public class IOTGetAlarmMessageRequest implements Serializable {
    public String beginTime;
    public String endTime;
    public long beginMessageId;
    public long endMessageId;
    public int count;
    public String beginMessageTime;
    public String endMessageTime;
    public int multiView;
    public String labelType;
    public String aiTag;
    public String riskLevel;
    public boolean isShared;

    public IOTGetAlarmMessageRequest(String beginTime, String endTime, long beginMessageId, long endMessageId, int count,
                                     String beginMessageTime, String endMessageTime, int multiView, String labelType,
                                     String aiTag, String riskLevel, boolean isShared) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.beginMessageId = beginMessageId;
        this.endMessageId = endMessageId;
        this.count = count;
        this.beginMessageTime = beginMessageTime;
        this.endMessageTime = endMessageTime;
        this.multiView = multiView;
        this.labelType = labelType;
        this.aiTag = aiTag;
        this.riskLevel = riskLevel;
        this.isShared = isShared;
    }
}
