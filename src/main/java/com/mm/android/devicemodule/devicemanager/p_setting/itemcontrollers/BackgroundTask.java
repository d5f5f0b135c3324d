/*
 * Builds a device call row that has only a title and a support flag; BaseItemController.inflate
 * hides it when the flag is false.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The device call row of a device whose button calls the app (DeviceCall). */
public class BackgroundTask<T> extends BaseItemController<T> {
    public BackgroundTask(Fragment fragment, DHChannel channel, DHDevice device) {
        // The null checks come first, so a missing channel or device hides the row instead of
        // throwing.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_device_call)).setSupported(channel != null && device != null && channel.hasAbilityInDevice("DeviceCall")));
    }
}
