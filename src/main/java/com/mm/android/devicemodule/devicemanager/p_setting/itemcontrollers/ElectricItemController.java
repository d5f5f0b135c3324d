package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/** The battery row of a channel's page: its device's row (Logger). */
public class ElectricItemController<T> extends Logger {
    public ElectricItemController(Fragment fragment, DHChannel channel) {
        super(fragment, deviceOf(channel));
    }
}
