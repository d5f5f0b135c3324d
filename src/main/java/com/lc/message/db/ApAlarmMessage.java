package com.lc.message.db;

/**
 * An alarm message of a device's accessory (AP) as the app keeps it: the message id it is asked by.
 */
public class ApAlarmMessage {
    private long alarmMessageId;

    public long getAlarmMessageId() {
        return alarmMessageId;
    }

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }
}
