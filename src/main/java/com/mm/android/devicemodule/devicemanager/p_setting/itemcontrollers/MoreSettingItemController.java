/*
 * Builds the more settings row for a device or a channel. The channel form reuses the device form
 * through deviceOf, then adds the channel to the same extras, so DeviceMoreSettingActivity gets
 * DHDEVICE_INFO and, on a channel page, also DHCHANNEL_INFO.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_moresetting.DeviceMoreSettingActivity;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The more settings row: for the device's owner, it opens the device's (or the channel's) more settings page. */
public class MoreSettingItemController<T> extends ItemController<T> {
    public MoreSettingItemController(Fragment fragment, DHDevice device) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_more))
                .setSupported(!device.isTempAuthOrShared()).setTargetActivity(DeviceMoreSettingActivity.class));
        // The extras are set after super, because item is only assigned there.
        Bundle extras = new Bundle();
        extras.putSerializable("DHDEVICE_INFO", device);
        item.setExtras(extras);
    }

    public MoreSettingItemController(Fragment fragment, DHChannel channel) {
        this(fragment, deviceOf(channel));
        // This relies on the bundle that the device constructor, run first through this(...), has
        // just set on item.
        item.getExtras().putSerializable("DHCHANNEL_INFO", channel);
    }
}
