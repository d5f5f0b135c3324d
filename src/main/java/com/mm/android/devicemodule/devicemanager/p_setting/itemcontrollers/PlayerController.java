package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The sound and light alarm row of a device with a siren and a warning light (SoundLightAlarm). */
public class PlayerController<T> extends BaseItemController<T> {
    public PlayerController(Fragment fragment, DHDevice device) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_sound_light_alarm)).setSupported(device != null && device.hasAbility("SoundLightAlarm")));
    }
}
