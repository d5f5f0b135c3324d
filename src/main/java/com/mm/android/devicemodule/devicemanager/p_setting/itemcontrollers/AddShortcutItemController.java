package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;

/** The shortcut row of a channel's page: its device's row (ShortcutItemController). */
public class AddShortcutItemController<T> extends ShortcutItemController {
    public AddShortcutItemController(Fragment fragment, DHChannel channel) {
        super(fragment, deviceOf(channel));
    }
}
