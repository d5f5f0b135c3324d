package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import model.CacheKeys;

/** The picture flip row of a channel that can flip its picture (Flip), laid out below the device call row. */
public class SurfaceFlipController<T> extends BaseItemController<T> {
    public SurfaceFlipController(Fragment fragment, DHChannel channel, BackgroundTask deviceCall) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_surface_flip)).setSupported(channel != null && channel.hasAbilityInDevice("Flip")));
    }
}
