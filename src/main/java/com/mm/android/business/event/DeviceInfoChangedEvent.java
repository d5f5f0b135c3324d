package com.mm.android.business.event;

import android.os.Bundle;

import event.BaseEvent;

/** Posted when a device's information changed; its id is in the extras under msgDeviceId. */
public class DeviceInfoChangedEvent extends BaseEvent {
    public final Bundle extras;

    public DeviceInfoChangedEvent(Bundle extras) {
        super("device_info_changed", extras);
        this.extras = extras;
    }
}
