/*
 * Finds the second step's views once in onViewCreated and exposes thin setters that the fragment
 * calls to fill them. Its two nested subclasses differ only in the account type they report.
 * create tests the email flag bit and returns the class to build, not an instance. The code input
 * handles both the six-digit entry and the resend countdown, so the listener and countdown calls
 * pass straight through to it.
 */
package com.mm.android.usermodule.register;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.lib.entity.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentDelegate;
import com.mm.android.usermodule.widget.SixVerificationCodeEditText;

import java.io.Serializable;

/**
 * 验证码一步的视图：发送目标、六位验证码输入与重发倒计时、错误提示、切换发送方式和提交。
 * 手机号与邮箱各用一个子类（create 按类型标志选择），用途取自 Fragment 参数中的账号信息。
 */
public abstract class UserVerificationStep2Delegate extends FragmentDelegate {

    private ImageView titleIcon;
    private TextView accountText;
    private TextView sentHintText;
    private SixVerificationCodeEditText codeInput;
    private TextView errorTipText;
    private TextView changeTypeText;
    private Button submitButton;

    /**
     * 类型标志为 0 时是手机号，其余为邮箱（与 FlagUtil.typeFlag 一致：标志位在第 30 位）。
     */
    public static Class<? extends UserVerificationStep2Delegate> create(int type) {
        // Example: a type of 1 leaves the bit clear and yields PhoneDelegate, while 1073741825
        // sets it and yields EmailDelegate.
        return (type & 1073741824) == 0 ? PhoneDelegate.class : EmailDelegate.class;
    }

    public static class PhoneDelegate extends UserVerificationStep2Delegate {
        @Override
        public UniAccountUniversalInfo.AccountType getAccountType() {
            return UniAccountUniversalInfo.AccountType.Phone;
        }
    }

    public static class EmailDelegate extends UserVerificationStep2Delegate {
        @Override
        public UniAccountUniversalInfo.AccountType getAccountType() {
            return UniAccountUniversalInfo.AccountType.Email;
        }
    }

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_verification_step2;
    }

    @Override
    protected void onViewCreated(View rootView) {
        titleIcon = get(R.id.iv_verification_icon);
        accountText = get(R.id.tv_verification_account);
        sentHintText = get(R.id.tv_verification_sent_hint);
        codeInput = get(R.id.verification_code_input);
        errorTipText = get(R.id.tv_verification_error);
        changeTypeText = get(R.id.change_verification_type);
        submitButton = get(R.id.submit_button);
    }

    /**
     * 页面参数 USER_VERIFICATION_PARAMETER 中账号信息的用途。
     */
    public UniAccountUniversalInfo.Usage getUsage() {
        // Missing arguments, a missing key, a value of another type or a null usage all fall back
        // to Register.
        Serializable info = getArguments() != null ? getArguments().getSerializable("USER_VERIFICATION_PARAMETER") : null;
        if (info instanceof UniAccountUniversalInfo && ((UniAccountUniversalInfo) info).getUsage() != null) {
            return ((UniAccountUniversalInfo) info).getUsage();
        }
        return UniAccountUniversalInfo.Usage.Register;
    }

    public String getValidCode() {
        // Returns the code as the six-digit input reports it; no length check is made here.
        return codeInput.getCode();
    }

    public void setTitleIcon(int resId) {
        titleIcon.setImageResource(resId);
    }

    public void setAccountText(String account) {
        accountText.setText(account);
    }

    public void setSentHint(String hint) {
        sentHintText.setText(hint);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setChangeTypeVisible(boolean visible) {
        changeTypeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setChangeTypeText(int resId) {
        changeTypeText.setText(resId);
    }

    public void showErrorTip(String tip) {
        // The tip is made visible each time, and nothing in this class hides it again.
        errorTipText.setVisibility(View.VISIBLE);
        errorTipText.setText(tip);
    }

    public void setVerificationCodeListener(SixVerificationCodeEditText.Listener listener) {
        codeInput.setListener(listener);
    }

    public void setOnInputCompleteListener(SixVerificationCodeEditText.OnInputCompleteListener listener) {
        codeInput.setOnInputCompleteListener(listener);
    }

    /**
     * Starting and stopping the countdown is delegated to the code input; this class keeps no
     * timer of its own.
     */
    public void startCountDown() {
        codeInput.startCountDown();
    }

    public void stopCountDown() {
        codeInput.stopCountDown();
    }
}
