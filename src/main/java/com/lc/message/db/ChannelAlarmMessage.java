package com.lc.message.db;

/**
 * An alarm message of a device's channel as the app keeps it: the message id it is asked by.
 */
public class ChannelAlarmMessage {
    private String alarmId;

    public ChannelAlarmMessage(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmId() {
        return alarmId;
    }
}
