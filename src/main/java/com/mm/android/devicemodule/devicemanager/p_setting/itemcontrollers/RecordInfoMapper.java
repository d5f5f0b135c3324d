/*
 * Builds the device share settings row: its title, the device's share status as the row's value,
 * and a supported flag, all handed to BaseItemController as one CacheKeys.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The device share row: how the owner shares the device (DeviceShare). */
public class RecordInfoMapper extends BaseItemController {
    public RecordInfoMapper(Fragment fragment, DHDevice device) {
        // Both conditions must hold: the device is neither temporarily authorized nor shared, and
        // it reports DeviceShare.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.mobile_common_device_share)).setValue(device.getShareStatus())
                .setSupported(!device.isTempAuthOrShared() && device.hasAbility("DeviceShare")));
    }
}
