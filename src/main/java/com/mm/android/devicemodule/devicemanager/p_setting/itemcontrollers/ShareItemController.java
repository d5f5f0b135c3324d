package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/** The share row of a channel's page: its device's row (RecordInfoMapper). */
public class ShareItemController<T> extends RecordInfoMapper {
    public ShareItemController(Fragment fragment, DHChannel channel) {
        super(fragment, deviceOf(channel));
    }
}
