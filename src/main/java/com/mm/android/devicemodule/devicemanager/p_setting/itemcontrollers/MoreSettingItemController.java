package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The more settings row of a device that has further settings (MoreSetting). */
public class MoreSettingItemController extends BaseItemController {
    public MoreSettingItemController(Fragment fragment, DHDevice device) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_more))
                .setSupported(!device.isTempAuthOrShared() && device.hasAbility("MoreSetting")));
    }
}
