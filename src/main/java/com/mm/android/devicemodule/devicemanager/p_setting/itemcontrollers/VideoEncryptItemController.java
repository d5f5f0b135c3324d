package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.EncryptionPasswordActivity;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import model.CacheKeys;

/** The video encryption row: its owner sets the device's custom video encryption password. */
public class VideoEncryptItemController extends BaseItemController {
    public VideoEncryptItemController(Fragment fragment, DHDevice device) {
        super(fragment, new CacheKeys().setTitle(fragment.getString(R.string.device_settings_video_encrypt))
                .setSupported(!device.isTempAuthOrShared()).setTargetActivity(EncryptionPasswordActivity.class));
        Bundle extras = new Bundle();
        extras.putString("device_id", device.getDeviceId());
        extras.putString("password_type", DeviceConstant.PasswordType.SettingPassword.name());
        item.setExtras(extras);
    }
}
