package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;

import model.CacheKeys;

/**
 * The camera cover row of a channel that can close its camera (CloseCamera): whether the camera is closed, changed
 * when the device tells it (updateData with the channel's ids and DEVICE_SETTING_RESPONSE_DATA).
 */
public class CameraCoverItemController<T> extends ItemController<T> {
    private final DHChannel channel;

    public CameraCoverItemController(Fragment fragment, DHChannel channel) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_setting_camera_cover))
                .setSupported(channel.hasAbilityInDevice("CloseCamera")));
        this.channel = channel;
        showClosed(channel.isCameraClose());
    }

    @Override
    protected void onUpdate(Bundle data) {
        if (channel.getDeviceId().equals(data.getString("device_id")) && channel.getChannelId().equals(data.getString("channel_id"))) {
            showClosed(data.getBoolean("DEVICE_SETTING_RESPONSE_DATA"));
        }
    }

    private void showClosed(boolean closed) {
        item.setValue(fragment.getString(closed ? R.string.device_setting_camera_closed : R.string.device_setting_camera_opened));
    }
}
