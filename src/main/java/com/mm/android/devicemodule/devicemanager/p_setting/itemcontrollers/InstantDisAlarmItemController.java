package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The instant disarm row of a device that can stop its alarm at once (InstantDisAlarm). */
public class InstantDisAlarmItemController extends BaseItemController {
    public InstantDisAlarmItemController(Fragment fragment, DHDevice device) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_instant_disarm))
                .setSupported(device.hasAbility("InstantDisAlarm") && !device.isShare()).setIcon(R.drawable.dsetting_icon_alarm_notification));
    }
}
