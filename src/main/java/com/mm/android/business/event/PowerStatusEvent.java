package com.mm.android.business.event;

import android.os.Bundle;

import event.BaseEvent;

/** Posted when a device's power state changed; data holds the device id under "msgDeviceId". */
public class PowerStatusEvent extends BaseEvent {
    public final Bundle data;

    public PowerStatusEvent(Bundle data) {
        super("power_status_changed", data);
        this.data = data;
    }
}
