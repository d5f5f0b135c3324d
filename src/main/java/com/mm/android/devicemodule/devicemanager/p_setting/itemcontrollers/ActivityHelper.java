package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The work mode row of a battery device with work modes (WorkMode): its current mode. */
public class ActivityHelper extends BaseItemController {
    public ActivityHelper(Fragment fragment, DHDevice device) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_work_mode)).setValue(device.getSceneMode())
                .setSupported(device.hasAbility("WorkMode")));
    }
}
