/*
 * Exposes setters that switch the first-step form between register or reset wording and phone or
 * email input, plus getters that read the typed values as text. The views are found in
 * onViewCreated, so the setters work only after that.
 */
package com.mm.android.usermodule.register;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentDelegate;

/**
 * 注册/找回密码第一步的视图：账号输入（手机号或邮箱），注册时另有密码和确认密码。
 */
public class UserVerificationStep1Delegate extends FragmentDelegate {

    private TextView titleText;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText confirmInput;

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_verification_step1;
    }

    @Override
    protected void onViewCreated(View rootView) {
        titleText = get(R.id.title_name);
        accountInput = get(R.id.et_account);
        passwordInput = get(R.id.et_new_password);
        confirmInput = get(R.id.et_confirm_password);
    }

    /**
     * register picks the title, and email picks both the hint and the keyboard. For example,
     * (false, true) shows the forget-password title with an email hint and an email keyboard.
     */
    public void setMode(boolean register, boolean email) {
        titleText.setText(register ? R.string.acct_register : R.string.acct_forget_password);
        accountInput.setHint(email ? R.string.user_register_or_forget_pwd_please_input_email : R.string.user_register_or_forget_pwd_please_input_phone);
        accountInput.setInputType(email ? InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE);
    }

    /** 注册时的密码或找回密码时的新密码，及其确认。 */
    public void setPasswordVisible(boolean visible) {
        passwordInput.setVisibility(visible ? View.VISIBLE : View.GONE);
        confirmInput.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getAccount() {
        // Only the account is trimmed; the passwords are returned exactly as typed, spaces
        // included.
        return accountInput.getText().toString().trim();
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    public String getConfirmPassword() {
        return confirmInput.getText().toString();
    }
}
