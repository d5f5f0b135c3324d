package com.mm.android.business.event;

import event.BaseEvent;

/**
 * Posted when the cloud records of a day were removed (time is a moment of that day), so the live
 * page drops its cached list of that day.
 */
public class RemoveCalreRioEvent extends BaseEvent {
    public final long time;

    public RemoveCalreRioEvent(long time) {
        super("remove_cloud_record_cache");
        this.time = time;
    }
}
