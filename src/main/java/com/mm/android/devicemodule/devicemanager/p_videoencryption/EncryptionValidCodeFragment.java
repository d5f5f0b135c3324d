/*
 * Code-entry page for a forgotten device password. When a code is entered, it starts password
 * setting with the device id, that code and the ForgetPassword type.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import app.device.view.KeyPageView;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseValidCodeFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.DevicePasswordHelper;

public class EncryptionValidCodeFragment<T extends KeyPageView> extends BaseValidCodeFragment<T> {
    @Override
    public void onValidCodeEntered(String validCode) {
        // The device id is taken from the host activity's intent, not from this fragment's
        // arguments.
        DevicePasswordHelper.startPasswordSetting(this, getActivity().getIntent().getStringExtra("device_id"), validCode
                , DeviceConstant.PasswordType.ForgetPassword.name());
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        setTitle(R.string.common_forget_password);
    }


}
