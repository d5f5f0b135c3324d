/*
 * Reads the step type and country code from its arguments in initData, then on submit checks the
 * input, builds the account info and asks UserModel for a code. A successful reply opens the
 * second step only while this fragment is still attached. It hides this fragment and adds the next
 * one to the same container on the back stack, so back shows this form again with its input
 * intact. Loading is dismissed after every call, whether it succeeds or fails.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.lib.entity.UniAccountUniversalInfo.Usage;
import com.lc.stl.http.HttpResponse;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.api.response.GetValidCodeResponse;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

import app.http.FailureInterceptor;
import app.user.UserModel;
import app.util.FlagUtil;
import screen.ScreenUtils;

/**
 * 注册/找回密码/终端授权的第一步：输入账号（注册时还有密码），向账号发送验证码，成功后进入第二步
 * （UserVerificationStep2Fragment），参数沿用本页参数并带上账号信息与发码结果。
 * 步骤类型（USER_VERIFICATION_TYPE 去掉邮箱位）：0 注册，1 找回密码，12 终端授权，13 单次授权。
 */
public class UserVerificationStep1Fragment extends FragmentPresenter<UserVerificationStep1Delegate> implements View.OnClickListener {
    private UserModel verificationService;
    private int type;
    /**
     * Stays empty when the arguments carry no country, and is copied into the account info either
     * way.
     */
    private String countryCode = "";

    public static Fragment newInstance() {
        return new UserVerificationStep1Fragment();
    }

    @Override
    protected Class<? extends UserVerificationStep1Delegate> getDelegateClass() {
        return UserVerificationStep1Delegate.class;
    }

    @Override
    protected void initData() {
        verificationService = new UserModel();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        type = args.getInt("USER_VERIFICATION_TYPE", 0);
        countryCode = args.getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        // A non-zero type flag selects email, and zero selects phone.
        viewDelegate.setMode(getUsage() == Usage.Register, FlagUtil.typeFlag(type) != 0);
        // The password fields show for register and reset; the two grant usages ask only for the
        // account.
        viewDelegate.setPasswordVisible(getUsage() == Usage.Register || getUsage() == Usage.ResetPassword);
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setOnClickListener(this, R.id.title_back, R.id.submit_button);
    }

    /**
     * Maps the type with the flag bit removed. Any value other than 1, 12 or 13, including 0 and
     * unknown values, counts as register.
     */
    private Usage getUsage() {
        switch (FlagUtil.getVerificationType(type)) {
            case 1:
                return Usage.ResetPassword;
            case 12:
                return Usage.GrantingCredit;
            case 13:
                return Usage.GrantingSingleCredit;
            default:
                return Usage.Register;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            // Ends the whole activity, not just this step.
            finishActivity();
        } else if (v.getId() == R.id.submit_button) {
            sendValidCode();
        }
    }

    private void sendValidCode() {
        String account = viewDelegate.getAccount();
        if (TextUtils.isEmpty(account)) {
            // The empty-account toast names the field being asked for, email or phone, following
            // the same flag.
            showToast(FlagUtil.typeFlag(type) != 0 ? R.string.user_register_or_forget_pwd_please_input_email
                    : R.string.user_register_or_forget_pwd_please_input_phone);
            return;
        }
        UniAccountUniversalInfo info = FlagUtil.typeFlag(type) != 0
                ? UniAccountUniversalInfo.createChangeEmailInfo(account, getUsage())
                : UniAccountUniversalInfo.createChangePhoneInfo(account, getUsage());
        info.setCountryCode(countryCode);
        // 注册时的密码，找回密码时的新密码（第二步提交 ForgetPassword 时带上）。
        if (getUsage() == Usage.Register || getUsage() == Usage.ResetPassword) {
            // An empty password, or one that differs from its confirmation, stops the request
            // before any network call. For example, "abc" against "abd" shows the confirm-password
            // hint.
            if (TextUtils.isEmpty(viewDelegate.getPassword()) || !viewDelegate.getPassword().equals(viewDelegate.getConfirmPassword())) {
                showToast(R.string.acct_hint_confirm_password);
                return;
            }
            info.setPassword(viewDelegate.getPassword());
        }
        ScreenUtils.hideKeyboard(getActivity());
        showLoading();
        // The callback captures the account info and hands it to the second step unchanged.
        verificationService.getValidCodeResponse(info, new FailureInterceptor<GetValidCodeResponse>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                dismissLoading();
            }

            @Override
            public void onSuccess(HttpResponse<GetValidCodeResponse> response) {
                super.onSuccess(response);
                // The reply may arrive after the fragment has left, and then no step is opened.
                if (isAdded() && getFragmentManager() != null) {
                    openStep2(info, response.data());
                }
            }
        });
    }

    private void openStep2(UniAccountUniversalInfo info, GetValidCodeResponse validCode) {
        // Uses a copy of this step's arguments, so the added keys do not change the bundle this
        // fragment keeps.
        Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        args.putSerializable("USER_VERIFICATION_PARAMETER", info);
        args.putSerializable("validCodeInfo", validCode);
        Fragment step2 = UserVerificationStep2Fragment.newInstance();
        step2.setArguments(args);
        // The container id is taken from this view's parent, so the step lands in whatever
        // container holds this fragment.
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(((View) getView().getParent()).getId(), step2)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
