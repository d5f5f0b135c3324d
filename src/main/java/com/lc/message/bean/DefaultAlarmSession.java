package com.lc.message.bean;

import java.util.List;

import alarmquery.MessageItemView;
import app.message.query.AlarmSession;

/**
 * An opened alarm list: the newest stored alarm's id (-1 for none), the stored alarms, and the
 * window left to fetch.
 */
public class DefaultAlarmSession implements AlarmSession {
    private final long lastTimestamp;
    private final List<UniAlarmMessageInfo> alarmMessages;
    private final MessageItemView nextRemoteInterval;

    public DefaultAlarmSession(long lastTimestamp, List<UniAlarmMessageInfo> alarmMessages, MessageItemView nextRemoteInterval) {
        this.lastTimestamp = lastTimestamp;
        this.alarmMessages = alarmMessages;
        this.nextRemoteInterval = nextRemoteInterval;
    }

    @Override
    public long getLastTimestamp() {
        return lastTimestamp;
    }

    @Override
    public List<UniAlarmMessageInfo> getAlarmMessages() {
        return alarmMessages;
    }

    @Override
    public MessageItemView getNextRemoteInterval() {
        return nextRemoteInterval;
    }
}
