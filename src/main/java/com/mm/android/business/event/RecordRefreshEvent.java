package com.mm.android.business.event;

import java.util.Calendar;

/**
 * Records of a day were deleted: the pages showing that day load it again.
 */
public class RecordRefreshEvent {
    private final Calendar calendar;

    public RecordRefreshEvent(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
