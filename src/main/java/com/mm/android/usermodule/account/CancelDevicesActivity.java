/*
 * Takes a device serial number and sends a verification code for the unbind-account usage to the
 * signed-in user's phone, or to the email when no phone is stored. The request info carries the
 * device type and the serial, so the verification screen opened on success can submit the
 * cancellation. The callback ignores results once the activity is finishing. It opens the
 * verification screen on what == 1 and shows a resolved error message when the failure carries a
 * BusinessException; any other failure only dismisses the loading dialog.
 */
package com.mm.android.usermodule.account;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lc.base.ui.LCActivity;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.entity.DHBase;

import app.host.UserSession;
import app.util.FlagUtil;
import error.ErrorCodeMessageResolver;
import handler.ReportingHandler;

/**
 * 注销名下设备：输入设备序列号，向账号的手机或邮箱发验证码，再由验证页（解绑设备）提交注销。
 */
public class CancelDevicesActivity extends LCActivity {

    private EditText snInput;

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_activity_cancel_devices;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        ((Toolbar) findViewById(R.id.toolBar)).setNavigationOnClickListener(v -> finish());
        snInput = view.findViewById(R.id.et_cancel_device_sn);
        view.findViewById(R.id.btn_cancel_device_next).setOnClickListener(v -> next());
    }

    private void next() {
        // Trimmed and upper-cased, so " ab12 " becomes "AB12" before the empty check and before it
        // is sent.
        String sn = snInput.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(sn)) {
            showToast(R.string.user_cancel_device_sn_empty);
            return;
        }
        UniUserInfo user = UserSession.getInstance().getUserInfo();
        // Phone wins over email: a user with both gets the phone variant, and the flag is built
        // with 0 instead of FlagUtil.EMAIL.
        boolean byPhone = !TextUtils.isEmpty(user.getPhone());
        UniAccountUniversalInfo info = byPhone
                ? UniAccountUniversalInfo.createChangePhoneInfo(user.getPhone(), user.getAreaCode(), UniAccountUniversalInfo.Usage.UnBindAccount)
                : UniAccountUniversalInfo.createChangeEmailInfo(user.getEmail(), UniAccountUniversalInfo.Usage.UnBindAccount);
        info.setCancelDevicesType(DHBase.DHType.DHDevice.name());
        info.setCancelDeviceSn(sn);
        int flag = FlagUtil.buildFlag(byPhone ? 0 : FlagUtil.EMAIL, 9);
        // The code is sent first; the verification page (type 9, unbind device) takes it and
        // submits the unbinding.
        showLoading();
        UserSession.getInstance().sendVerificationCode(info, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                // Once finishing, the loading dialog is left as is and no screen is opened.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                if (msg.what == 1) {
                    UserChangeActivity.startForVerificationWithInfo(CancelDevicesActivity.this, flag, info, 0);
                } else if (msg.obj instanceof BusinessException) {
                    showToast(ErrorCodeMessageResolver.resolve((BusinessException) msg.obj, CancelDevicesActivity.this));
                }
            }
        });
    }
}
