package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import model.CacheKeys;

/** A row of a door lock's pages: the page it opens is told the device (device_id) besides the row's extras. */
public class DeviceIdItemController<T> extends ConfigItemController<T> {
    public DeviceIdItemController(Fragment fragment, CacheKeys item, String deviceId) {
        super(fragment, item);
        Bundle extras = item.getExtras() == null ? new Bundle() : item.getExtras();
        if (!extras.containsKey("device_id")) {
            extras.putString("device_id", deviceId);
        }
        item.setExtras(extras);
    }
}
