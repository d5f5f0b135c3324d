package com.mm.android.devicemodule.devicemanager.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DeviceLabelInfo;
import com.mm.lc.baseplaymodule.utils.BehaviorUtils;

import storage.PreferenceStore;

/**
 * Opens the device password pages. The password page (EncryptionPasswordActivity) picks its form
 * from "password_type": setting or modifying a password, or the verification code of a forgotten one.
 */
public class DevicePasswordHelper {
    private static final String PASSWORD_PAGE = "com.mm.android.devicemodule.devicemanager.p_videoencryption.EncryptionPasswordActivity";

    public static void goToActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** After the verification code of a forgotten password: the page to set the new password. */
    public static void startPasswordSetting(Fragment fragment, String deviceId, String validCode, String passwordType) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent().setClassName(fragment.requireContext(), PASSWORD_PAGE);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("COMMON_ACCESSTOKEN", validCode);
        intent.putExtra("password_type", DeviceConstant.PasswordType.SettingPassword.name());
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }

    public static void openPasswordSet(Activity activity, String deviceId) {
        openPasswordPage(activity, deviceId, null, DeviceConstant.PasswordType.SettingPassword.name());
    }

    public static void openPasswordModify(Activity activity, String deviceId, String channelId) {
        openPasswordPage(activity, deviceId, channelId, DeviceConstant.PasswordType.ModifyPassword.name());
    }

    /** The password page on the verification of a forgotten password of the device's channel. */
    public static void openPasswordCheck(Activity activity, String deviceId, String channelId) {
        openPasswordPage(activity, deviceId, channelId, DeviceConstant.PasswordType.ForgetPassword.name());
    }

    /** Keeps the device's label (its tag code) on the phone, under the key the live pages read it by. */
    public static void saveLabelInfo(Activity activity, DHDevice device, DeviceLabelInfo info) {
        PreferenceStore.getInstance().putString("deviceSC" + info.getDeviceId(),
                BehaviorUtils.INSTANCE.encodeLabel(info.getCode(), info.getDeviceId()));
    }

    private static void openPasswordPage(Activity activity, String deviceId, String channelId, String type) {
        Intent intent = new Intent().setClassName(activity, PASSWORD_PAGE);
        intent.putExtra("device_id", deviceId);
        if (channelId != null) {
            intent.putExtra("channel_id", channelId);
        }
        intent.putExtra("password_type", type);
        activity.startActivity(intent);
    }
}
