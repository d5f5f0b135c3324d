/*
 * Builds the network configuration row with the Wi-Fi icon, from a device or, on a channel page,
 * from that channel's cached device.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The network configuration row of a Wi-Fi device (WLAN): the network it joined. */
public class NetworkConfigItemController<T> extends BaseItemController<T> {
    public NetworkConfigItemController(Fragment fragment, DHDevice device) {
        // The SSID becomes the row's value; BaseItemController.bind hides the value view when it
        // is null or empty.
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_network_config)).setValue(device.getWifiSsId())
                .setSupported(device.hasAbility("WLAN") && !device.isTempAuthOrShared()).setIcon(R.drawable.dsetting_icon_ds_wifi));
    }

    public NetworkConfigItemController(Fragment fragment, DHChannel channel) {
        // deviceOf looks the device up in the device cache by the channel's device id.
        this(fragment, deviceOf(channel));
    }
}
