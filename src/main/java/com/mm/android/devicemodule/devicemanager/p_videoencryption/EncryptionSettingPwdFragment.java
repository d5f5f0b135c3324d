/*
 * Password form used to set or modify a device password. Before the typed password goes to the
 * presenter together with the device id, type and access token, it is signed with the user name
 * and device id. A reported success sets RESULT_OK on the host activity and finishes it. The title
 * shows "modify" only for the ModifyPassword type.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import app.config2.ServerSettings;

import app.device.view.CredentialView;
import app.device.view.PasswordSetView;

import util.AuthUtils;

import app.device2.PasswordSettingPresenterImpl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;

public class EncryptionSettingPwdFragment<T extends CredentialView> extends BaseEncryptionPasswordFragment<T> implements PasswordSetView {

    /**
     * Fills the three argument keys that readArguments reads. DEVICE_UUID is not set here.
     */
    public static EncryptionSettingPwdFragment newInstance(String deviceId, String accessToken, String passwordType) {
        EncryptionSettingPwdFragment fragment = new EncryptionSettingPwdFragment();
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        args.putString("COMMON_ACCESSTOKEN", accessToken);
        args.putString("password_type", passwordType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPasswordSetSuccess() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void closePage() {
        // With more than one back stack entry, only this page is popped. Otherwise the host
        // finishes, as it does when this is the first fragment of EncryptionPasswordActivity.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void submitPassword() {
        String deviceId = getDeviceId();
        // The value sent is the HMAC-signed result, not the typed text.
        String password = AuthUtils.signHmac(ServerSettings.getInstance().getUserName(), getPassword(), deviceId);
        String passwordType = getPasswordType();
        String token = getAccessToken();
        presenter.setDevicePassword(deviceId, password, passwordType, token);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public int getTitleResId() {
        // Reads the arguments directly instead of the passwordType field. Missing arguments,
        // ForgetPassword and SettingPassword all fall through to the set-password title.
        String passwordType = "";
        Bundle arguments = getArguments();
        if (arguments!=null && arguments.containsKey("password_type")) {
            passwordType = arguments.getString("password_type");
        }
        if (TextUtils.equals(passwordType, DeviceConstant.PasswordType.ModifyPassword.name())) {
            return R.string.common_modify_password;
        }
        return R.string.device_manager_set_password;
    }

    @Override
    public void createPresenter() {
        presenter = (T) new PasswordSettingPresenterImpl<T>(this);
    }
}
