package com.mm.android.business.event;

import event.BaseEvent;

/**
 * Posted when a channel's cloud storage was opened; the settings and record pages then read the
 * channel again.
 */
public class CloudStorageEvent extends BaseEvent {
    public CloudStorageEvent() {
        super("cloud_storage_opened");
    }
}
