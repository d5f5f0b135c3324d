package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The row of the time, logo and watermark drawn on the channel's picture (OSD), for the device's owner. */
public class LogoWatermarkController<T> extends BaseItemController<T> {
    public LogoWatermarkController(Fragment fragment, DHChannel channel, DHDevice device) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_logo_watermark)).setSupported(channel != null && device != null && !device.isTempAuthOrShared() && channel.hasAbilityInDevice("OSD")));
    }
}
