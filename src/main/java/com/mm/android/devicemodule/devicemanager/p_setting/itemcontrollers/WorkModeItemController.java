package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/** The work mode row of a channel's page: its device's row (ActivityHelper). */
public class WorkModeItemController<T> extends ActivityHelper {
    public WorkModeItemController(Fragment fragment, DHChannel channel) {
        super(fragment, deviceOf(channel));
    }
}
