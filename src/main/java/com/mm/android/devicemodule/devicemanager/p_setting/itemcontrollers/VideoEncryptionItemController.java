package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/** The video encryption row of a channel's page: its device's row (VideoEncryptItemController). */
public class VideoEncryptionItemController<T> extends VideoEncryptItemController {
    public VideoEncryptionItemController(Fragment fragment, DHChannel channel) {
        super(fragment, deviceOf(channel));
    }
}
