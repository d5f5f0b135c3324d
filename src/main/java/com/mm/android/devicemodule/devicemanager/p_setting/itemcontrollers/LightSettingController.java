/*
 * Builds a title-only light row for a channel page, hidden by inflate when unsupported.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import model.CacheKeys;

/** The light row of a channel with a white light (WhiteLight). */
public class LightSettingController<T> extends BaseItemController<T> {
    public LightSettingController(Fragment fragment, DHChannel channel) {
        // Checking for null first means a missing channel gives an unsupported row instead of an
        // exception.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_light)).setSupported(channel != null && channel.hasAbilityInDevice("WhiteLight")));
    }
}
