package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import model.CacheKeys;

/** The reboot row of a device that can be restarted from the app (Reboot). */
public class PtzLogger<T> extends BaseItemController<T> {
    public PtzLogger(Fragment fragment, DHChannel channel) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_reboot)).setSupported(channel != null && channel.hasAbilityInDevice("Reboot")));
    }
}
