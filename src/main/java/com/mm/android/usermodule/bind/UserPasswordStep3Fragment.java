/*
 * Final step of the flow, where the user types a new password twice. It is validated, encrypted
 * and sent through UserModel.setNewPassword. onAttach decodes the kind and mode from
 * USER_VERIFICATION_TYPE and reads the account from USER_VERIFICATION_PARAMETER. Mode 11 changes
 * the exit-dialog text, the success toast and the reset source, and skips the LoginEvent. On
 * success the host activity finishes with RESULT_OK after the events are posted, and both back
 * paths go through the exit confirmation.
 */
package com.mm.android.usermodule.bind;

import Fk.LocalConfig;
import dialog.DialogHelper;
import event.LoginEvent;
import app.http.MessageFailureInterceptor;
import app.user.UserModel;
import views.PasswordStep3View;
import screen.ScreenUtils;
import app.util.CommonUtils;
import app.util.FlagUtil;
import util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.lib.ui.widget.SimpleTextWatcher;
import com.lc.stl.http.HttpResponse;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入新密码（设置密码）
 */
public class UserPasswordStep3Fragment extends FragmentPresenter<PasswordStep3View> implements View.OnClickListener {
    private UniAccountUniversalInfo accountInfo;
    private int accountTypeCode;
    private int verificationType;
    /**
     * One watcher is attached to both fields, so an edit to either re-evaluates submit. It is
     * enabled only when both are non-empty; whether they match is checked on submit.
     */
    private SimpleTextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            viewDelegate.setSubmitEnabled(viewDelegate.isPasswordFilled() && viewDelegate.isConfirmFilled());
        }
    };

    /**
     * 账号更新后发送事件
     */
    private void postAccountUpdated() {
        // Posted on the default EventBus from finishWithResult, except in mode 11.
        EventBus.getDefault().post(new LoginEvent(""));
    }

    /**
     * 显示退出确认弹窗
     */
    private void showExitDialog() {
        // Mode 11 uses the account-settings wording; every other mode uses the generic cancel
        // message.
        int noticeCode = verificationType == 11
                ? R.string.me_settings_account_password_settings_back_popup
                : R.string.user_password_cancel_message;
        if (getHostActivity() == null) {
            return;
        }
        ArrayList<CommonDialogBtnInfo> buttons = new ArrayList<>();
        buttons.add(CommonDialogBtnInfo.Companion.cancelButton(getString(R.string.common_cancel), null));
        // Only the confirm button acts: it hides the keyboard and finishes the activity. The
        // cancel button has no action of its own.
        buttons.add(CommonDialogBtnInfo.Companion.confirmButton(getString(R.string.device_manager_exit), dialog -> {
            ScreenUtils.hideKeyboard(getHostActivity());
            getHostActivity().finish();
            return null;
        }));

        DialogHelper.show(getHostActivity(), builder -> {
            builder.setTitle(getString(R.string.common_notice))
                    .setMessage(getString(noticeCode))
                    .setButtons(buttons);
            return null;
        });
    }

    public static Fragment newInstance() {
        UserPasswordStep3Fragment fragment = new UserPasswordStep3Fragment();
        return fragment;
    }

    /**
     * 操作成功后结束并返回结果
     */
    private void finishWithResult() {
        if (getHostActivity() == null) {
            return;
        }
        // The order is: result, then the "resetPhoto" event, then the LoginEvent, then finish.
        // Subscribers therefore receive the events before the activity closes.
        getHostActivity().setResult(Activity.RESULT_OK);
        EventBus.getDefault().post("resetPhoto");
        if (verificationType != 11) {
            postAccountUpdated();
        }
        getHostActivity().finish();
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        View titleView = rootView.findViewById(R.id.user_module_title);
        if (getHostActivity() != null && titleView != null) {
            adjustTitleBar(titleView);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments must be present here; the type and account are read without a null check.
        int states = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        accountTypeCode = FlagUtil.getAccountKind(states);
        verificationType = FlagUtil.getVerificationMode(states);
        // May be null, in which case submitPassword does nothing.
        accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
    }

    @Override
    public boolean onBackPressed() {
        showExitDialog();
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.submit_button) {
            submitPassword();

        } else if (view.getId() == R.id.title_back) {
            // Rapid repeated taps are dropped, but the click is still tracked once before
            // returning.
            if (ScreenUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            showExitDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        viewDelegate.setOnClickListeners(this, R.id.title_back, R.id.submit_button);
        viewDelegate.addPasswordWatcher(passwordWatcher);
        viewDelegate.addConfirmWatcher(passwordWatcher);
    }

    @Override
    protected Class<PasswordStep3View> getPresenterClass() {
        return PasswordStep3View.class;
    }

    @Override
    protected void initView() {
        viewDelegate.setSubmitEnabled(false);
        viewDelegate.setTitle(R.string.device_manager_set_password);
    }

    /**
     * 提交新密码并完成流程
     */
    private void submitPassword() {
        if (accountInfo == null) {
            return;
        }
        // Checks run in order: mismatch, then equal to the account forwards or reversed, then weak
        // or blocked. The first failure shows a toast and stops; a request is sent only if all
        // pass.
        if (!viewDelegate.getPassword().equals(viewDelegate.getConfirmPassword())) {
            showToast(R.string.mobile_common_pwd_not_match);
        } else if (viewDelegate.getPassword().equals(String.valueOf(accountInfo.getAccount()))
                || viewDelegate.getPassword().equals(new StringBuilder(String.valueOf(accountInfo.getAccount())).reverse().toString())) {
            // For account "abc123", both "abc123" and "321cba" are rejected. String.valueOf turns
            // a null account into "null" for this comparison.
            showToast(R.string.user_register_password_account_order_toast);
        } else if (!CommonUtils.INSTANCE.isValidPassword(viewDelegate.getPassword()) || StringUtils.isBlockedPassword(accountInfo.getAccount(), viewDelegate.getPassword(), getContext().getApplicationContext())) {
            showToast(R.string.mobile_common_password_too_simple);
        } else {
            // Only the output of FlagUtil.encrypt, built from this key string, the app version and
            // the typed password, is stored on accountInfo.
            accountInfo.setPassword(FlagUtil.encrypt("YOUR_PASSWORD_KEY"
                    , LocalConfig.Companion.get().getAppVersion(), viewDelegate.getPassword()));

            // The reset source is 1 in mode 11 and 0 otherwise.
            int resetSource = 0;
            if (verificationType == 11) {
                resetSource = 1;
            }

            // The loading indicator is shown in onBeforeCall and hidden in onAfterCall. Failures
            // are left to MessageFailureInterceptor's own handling.
            UserModel.getInstance().setNewPassword(accountInfo, resetSource, new MessageFailureInterceptor<Boolean>() {
                @Override
                public void onAfterCall() {
                    super.onAfterCall();
                    dismissLoading();
                }

                @Override
                public void onBeforeCall() {
                    super.onBeforeCall();
                    showLoading();
                }

                @Override
                public boolean onFailure(HttpResponse response) {
                    return super.onFailure(response);
                }

                @Override
                public void onSuccess(HttpResponse<Boolean> response) {
                    super.onSuccess(response);
                    // Mode 11 toasts password-set success and other modes toast bind success; both
                    // then finish with RESULT_OK.
                    if (verificationType == 11) {
                        showToast(R.string.account_set_pwd_suc);
                    } else {
                        showToast(R.string.user_account_info_bind_account_success);
                    }
                    finishWithResult();
                }
            });
        }
    }
}
