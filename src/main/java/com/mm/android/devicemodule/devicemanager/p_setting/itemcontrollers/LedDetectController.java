/*
 * Builds a title-only row for a channel page, whose support comes from hasAbilityInDevice.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import model.CacheKeys;

/** The row lighting the LED when a person is detected (HumanDetectLight). */
public class LedDetectController<T> extends BaseItemController<T> {
    public LedDetectController(Fragment fragment, DHChannel channel) {
        // A null channel hides the row, because the null check short-circuits before
        // hasAbilityInDevice is called.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_led_detect)).setSupported(channel != null && channel.hasAbilityInDevice("HumanDetectLight")));
    }
}
