package com.mm.android.business.event;

import java.util.Calendar;

import event.BaseEvent;

/** Posted when a record was deleted: the day it was in and its id, so the record lists drop it. */
public class RemoveRecordEvent extends BaseEvent {
    private final Calendar date;
    private final String recordId;

    public RemoveRecordEvent(Calendar date, String recordId) {
        super("remove_record");
        this.date = date;
        this.recordId = recordId;
    }

    public Calendar getDate() {
        return date;
    }

    public String getRecordId() {
        return recordId;
    }
}
