/*
 * Builds a row whose value is the device's IMEI, shown only when the device's network access type
 * names SIMCard.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The carrier row of a cellular device (SIMCard access): its card's IMEI. */
public class CarrierItemController extends BaseItemController {
    public CarrierItemController(Fragment fragment, DHDevice device) {
        // equalsIgnoreCase on the enum name also accepts a value such as "simcard", and a null
        // access type returns false, which hides the row.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_carrier)).setValue(device.getImei())
                .setSupported(DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(device.getNetworkAccessType())));
    }
}
