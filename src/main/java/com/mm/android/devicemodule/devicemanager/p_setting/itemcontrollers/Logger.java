package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The battery row: the device's battery level, for a device that reports one (Electric). */
public class Logger extends BaseItemController {
    public Logger(Fragment fragment, DHDevice device) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.mobile_common_battery)).setValue(device.getElectric() + "%")
                .setSupported(device.hasAbility("Electric") && device.getElectric() != null).setIcon(R.drawable.dsetting_icon_ds_powersupply));
    }
}
