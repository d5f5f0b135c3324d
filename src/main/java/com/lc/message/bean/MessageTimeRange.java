package com.lc.message.bean;

import alarmquery.MessageItemView;

/**
 * A time window of alarm messages, "yyyy-MM-dd HH:mm:ss" or the cloud's request form at each end.
 */
public class MessageTimeRange implements MessageItemView {
    private final String beginTime;
    private final String endTime;

    public MessageTimeRange(String beginTime, String endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public String getBeginTime() {
        return beginTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }
}
