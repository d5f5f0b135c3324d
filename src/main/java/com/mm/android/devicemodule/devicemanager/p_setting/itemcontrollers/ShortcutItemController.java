package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The shortcut row, for a device that offers home-screen shortcuts (Shortcut) to its owner. */
public class ShortcutItemController extends BaseItemController {
    public ShortcutItemController(Fragment fragment, DHDevice device) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_add_shortcut))
                .setSupported(device.hasAbility("Shortcut") && !device.isTempAuthOrShared()));
    }
}
