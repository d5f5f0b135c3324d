package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.provider.ProviderLocator;

/**
 * The device card at the top of the settings page: its name and model; a tap opens its details. On a channel's page
 * the card names the channel, and its details are the channel's.
 */
public class DeviceInfoItemController {
    private final Activity activity;
    private final DHDevice device;
    private final DHChannel channel;

    public DeviceInfoItemController(Activity activity, DHDevice device) {
        this.activity = activity;
        this.device = device;
        this.channel = null;
    }

    public DeviceInfoItemController(Activity activity, DHChannel channel) {
        this.activity = activity;
        this.device = ProviderLocator.getDeviceCacheManager().getDeviceById(channel.getDeviceId());
        this.channel = channel;
    }

    public String getName() {
        return channel != null ? channel.getChannelName() : device.getName();
    }

    public String getModel() {
        return device.getDeviceModel();
    }

    public void onClick() {
        Intent intent = new Intent(activity, DeviceBaseInfoActivity.class).putExtra("device_id", device.getDeviceId());
        if (channel != null) {
            intent.putExtra("channel_id", channel.getChannelId()).putExtra("DATA_TYPE", "DATA_CHANNEL");
        } else {
            intent.putExtra("DATA_TYPE", "DATA_DEVICE");
        }
        activity.startActivity(intent);
    }
}
