package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

/** The device card at the top of the settings page: its name and model; a tap opens its details. */
public class DeviceInfoItemController {
    private final Activity activity;
    private final DHDevice device;

    public DeviceInfoItemController(Activity activity, DHDevice device) {
        this.activity = activity;
        this.device = device;
    }

    public String getName() {
        return device.getName();
    }

    public String getModel() {
        return device.getDeviceModel();
    }

    public void onClick() {
        activity.startActivity(new Intent(activity, DeviceBaseInfoActivity.class)
                .putExtra("device_id", device.getDeviceId()).putExtra("DATA_TYPE", "DATA_DEVICE"));
    }
}
