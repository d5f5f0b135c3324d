/*
 * Second step of an account verification screen: it shows where a code was sent, takes the entered
 * code and submits it as a registration, a password reset or one of two credit-granting requests,
 * chosen by the delegate's usage. The account info, country code, earlier send-code response,
 * account type and user mode are read from the fragment arguments in getDelegateClass, and
 * initData then builds the model, the captcha flow and the sent-code hint from them. Resending
 * goes through onResendCode, which copies the account info into a fresh request, handles captcha
 * challenges, and on success restarts the countdown and redraws the hint. Most successful submits
 * end in finishWithResult, which hands the possibly modified account info back to the calling
 * activity, and all submit failures share handleBusinessError.
 */
package com.mm.android.usermodule.register;

import app.http.FailureInterceptor;
import app.host.UserSession;
import app.auth.login.GeeTestLoginFlow;
import app.user.UserModel;
import logging.AppLogger;
import app.util.CommonUtils;
import app.util.FlagUtil;
import handler.ReportingHandler;
import callback.ActionCallback;
import Fk.LocalConfig;
import dialog.CommonDialogBuilder;
import dialog.DialogHelper;
import error.ErrorCodeMessageResolver;
import screen.ScreenUtils;
import util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lc.base.BaseDialogFragment;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.lib.entity.UniAccountUniversalInfo.AccountType;
import com.lc.lib.entity.UniAccountUniversalInfo.Usage;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.api.response.GetValidCodeResponse;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.dialog.SendValidCodeTypeDialog;
import com.mm.android.usermodule.widget.CaptchaDialogHelper;
import com.mm.android.usermodule.widget.SixVerificationCodeEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class UserVerificationStep2Fragment extends FragmentPresenter<UserVerificationStep2Delegate> implements View.OnClickListener, SixVerificationCodeEditText.Listener {
    /**
     * Created in initData and used for every network call here: register, reset, both credit
     * grants, resend and saving user info.
     */
    private UserModel verificationService;

    /**
     * Read from the arguments and changed in place by the send-type dialog and by submits, then
     * returned to the caller in finishWithResult, so changes made here reach the caller.
     */
    private UniAccountUniversalInfo accountInfo;

    /**
     * Only echoed back unchanged in the result bundle.
     */
    private boolean userMode;

    /**
     * Derived once from the argument type flag. It is not updated when the dialog switches
     * accountInfo between phone and email, so submitRegister branches on the starting type.
     */
    private AccountType accountType;
    /**
     * Defaults to empty so the "VN" checks and the log line never see null when arguments are
     * missing.
     */
    private String countryCode = "";

    /**
     * Send options returned by the previous send-code request. It feeds the hint, the change-type
     * link and the dialog, and it is replaced after a resend only when isVietnamAreaEnabled holds.
     */
    private GetValidCodeResponse validCodeResponse;

    /**
     * Captcha flow used when a resend is rejected with code 2033. Its success callback calls
     * onResendCode again, so passing the captcha retries the send.
     */
    private GeeTestLoginFlow smsLoginHelper = null;

    public static Fragment newInstance() {
        return new UserVerificationStep2Fragment();
    }

    @Override
    public void afterViewBind(View view, Bundle bundle) {
        super.afterViewBind(view, bundle);

        // The title layout may not exist in every delegate layout, so the null check keeps
        // adjustTitleBar from receiving a missing view.
        View statusBarView = view.findViewById(R.id.layout_fixed_title);

        if (getActivity() != null && statusBarView != null) {
            adjustTitleBar(statusBarView);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_button) {
            submitVerification();
        } else if (id == R.id.title_back) {
            goBack();
        } else if (id == R.id.change_verification_type) {
            // Same gate as applySendOptions, so the change-type link does nothing unless that
            // method could have shown it.
            if (
                    "VN".equalsIgnoreCase(countryCode)
                            && validCodeResponse != null
                            && LocalConfig.provider.get().isLogEnabled()
            ) {
                // During registration with a phone account that may use ZALO, the typed phone is
                // put into the response as the bound phone so the dialog has a number to offer.
                boolean hasZalo = containsIgnoreCase(validCodeResponse.getEnabledOptions(), UniAccountUniversalInfo.SendCodeType.ZALO.type);
                if (viewDelegate.getUsage() == Usage.Register && accountInfo.getAccountType() == AccountType.Phone && hasZalo) {
                    validCodeResponse.setBindPhone(accountInfo.getAccount());
                }
                // Fills a missing area code from the account so the dialog can show a full number.
                if (TextUtils.isEmpty(validCodeResponse.getAreaCode())) {
                    validCodeResponse.setAreaCode(accountInfo.getAreaCode());
                }

                showSendTypeDialog(validCodeResponse);
            }
        }
        // Reports the click to the analytics SDK after any branch, including ids that match
        // nothing here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setOnClickListener(this, R.id.title_back, R.id.change_verification_type, R.id.submit_button);
        viewDelegate.setVerificationCodeListener(this);
        viewDelegate.setOnInputCompleteListener(new SixVerificationCodeEditText.OnInputCompleteListener() {
            @Override
            public void onInputComplete(boolean complete) {
                // Submit stays disabled until the code field reports it is complete, and it is
                // disabled again if input becomes incomplete.
                viewDelegate.setSubmitEnabled(complete);
            }
        });
        // 999 means the countdown must not be started on entry
        if ((getArguments() != null ? getArguments().getInt("USER_VERIFICATION_START_TIME_COUNT", 0) : 0) != 999) {
            viewDelegate.startCountDown();
        }
    }

    @Override
    protected Class<? extends UserVerificationStep2Delegate> getDelegateClass() {
        // Besides choosing the delegate, this is the only place the setup fields are read from the
        // arguments. Without arguments, type stays 0, accountType stays null and accountInfo stays
        // null.
        int type = 0;
        if (getArguments() != null) {
            type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
            // A type flag of 0 means phone and any other value means email, e.g. typeFlag
            // returning 1 gives Email.
            if (FlagUtil.typeFlag(type) == 0) {
                accountType = AccountType.Phone;
            } else {
                accountType = AccountType.Email;
            }

            countryCode = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");

            accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
            userMode = getArguments().getBoolean("USER_VERIFICATION_USER_MODE");
            validCodeResponse = (GetValidCodeResponse) getArguments().getSerializable("validCodeInfo");
        }
        // The delegate is built from the raw argument type, not from the derived accountType.
        return UserVerificationStep2Delegate.create(type);
    }

    @Override
    protected void initData() {
        verificationService = new UserModel();
        // Logs the delegate's account type and usage, which can differ from accountType and from
        // accountInfo after later changes.
        AppLogger.logger.log(this.getClass().getSimpleName() + " AccountType: " + viewDelegate.getAccountType().name());
        AppLogger.logger.log(this.getClass().getSimpleName() + " Usage: " + viewDelegate.getUsage().name());
        AppLogger.logger.log(this.getClass().getSimpleName() + " countryCode: " + countryCode);

        // SMSLogin usage is used for this captcha flow whatever the screen's own usage is. A
        // failed captcha is ignored, so no retry follows.
        smsLoginHelper = new GeeTestLoginFlow(
                getContext(),
                Usage.SMSLogin,
                new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        onResendCode();
                    }

                    @Override
                    public void onFailure() {}
                }
        );

        // The order matters: the hint is drawn from the starting response, submit is disabled
        // until a full code is typed, then the change-type link is set from the same response.
        showCodeSentMessage(accountInfo, validCodeResponse);
        viewDelegate.setSubmitEnabled(false);
        applySendOptions(countryCode, validCodeResponse);
    }

    private void goBack() {
        ScreenUtils.hideKeyboard(getActivity());
        // With more than one back-stack entry an earlier step is still shown, so popping returns
        // to it. Otherwise this fragment is the only screen and the activity is closed.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Used for GrantingCredit and SMSLogin usages and sends the account, entered code and area
     * code through the handler-based API, where msg.what equal to 1 is treated as success.
     */
    private void openTerminalManage() {
        showLoading();
        verificationService.grantCreditAsync(
                accountInfo.getAccountType().type,
                accountInfo.getAccount(),
                viewDelegate.getValidCode(),
                accountInfo.getAreaCode(),
                new ReportingHandler() {
                    @Override
                    public void onMessage(Message msg) {
                        // The reply can arrive after the fragment is detached. Returning early
                        // avoids touching a null activity in dismissLoading or finishWithResult.
                        if (!UserVerificationStep2Fragment.this.isAdded() || UserVerificationStep2Fragment.this.getActivity() == null) {
                            return;
                        }
                        dismissLoading();
                        if (msg.what == 1) {

                            showToast(R.string.common_open_success);

                            // Marks terminal management as on and its alert as off in the session
                            // user, then saves that user through the model so the rest of the app
                            // sees the change.
                            UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
                            userInfo.setTerminalManageState(true);
                            userInfo.setTerminalManageAlert(false);
                            verificationService.setUserInfo(userInfo);

                            finishWithResult();
                            return;
                        }
                        // Only BusinessException payloads are shown. Other failure payloads leave
                        // the screen without a message after loading is dismissed.
                        if (msg.obj instanceof BusinessException) {
                            BusinessException exception = (BusinessException) msg.obj;
                            handleBusinessError(exception);
                        }
                    }
                }
        );
    }

    /**
     * Used for GrantingSingleCredit. It sends the same fields through the interceptor-based API
     * and turns the HTTP error code into a BusinessException so errors share handleBusinessError.
     */
    private void openTerminalManageByCredit() {
        showLoading();
        verificationService.grantCredit(
                accountInfo.getAccountType().type,
                accountInfo.getAccount(),
                viewDelegate.getValidCode(),
                accountInfo.getAreaCode(),
                new FailureInterceptor<Object>() {

                    @Override
                    public boolean onFailure(HttpResponse response) {
                        if (!UserVerificationStep2Fragment.this.isAdded() || UserVerificationStep2Fragment.this.getActivity() == null) {
                            // The base handling still runs when detached, so its return value is
                            // kept in every case.
                            return super.onFailure(response);
                        }
                        dismissLoading();
                        BusinessException exception = new BusinessException(response.code());
                        handleBusinessError(exception);

                        return super.onFailure(response);
                    }

                    @Override
                    public void onSuccess(HttpResponse<Object> response) {
                        // The base success handling runs before the attach check so it happens
                        // even if the screen is gone.
                        super.onSuccess(response);
                        if (!UserVerificationStep2Fragment.this.isAdded() || UserVerificationStep2Fragment.this.getActivity() == null) {
                            return;
                        }
                        dismissLoading();
                        showToast(R.string.common_open_success);

                        UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
                        userInfo.setTerminalManageState(true);
                        userInfo.setTerminalManageAlert(false);
                        verificationService.setUserInfo(userInfo);

                        finishWithResult();
                    }
                }
        );
    }

    /**
     * Decides whether the link for another send method is shown. Outside the "VN" plus flag gate
     * it is always hidden.
     */
    private void applySendOptions(
            String countryCode,
            GetValidCodeResponse response
    ) {
        if ("VN".equalsIgnoreCase(countryCode)
                && response != null
                && LocalConfig.provider.get().isLogEnabled()
        ) {
            // When ZALO is among the enabled options the link is shown and the method returns at
            // once, leaving accountInfo's extra send options as they are.
            if (containsIgnoreCase(response.getEnabledOptions(), UniAccountUniversalInfo.SendCodeType.ZALO.type)) {
                viewDelegate.setChangeTypeVisible(true);
                viewDelegate.setChangeTypeText(R.string.common_verification_code_cannot_receive);
                return;
            }
            // For GrantingCredit the link appears only when both a bound email and a bound phone
            // exist and a user is logged in, so there is a second channel to pick.
            if (viewDelegate.getUsage() == Usage.GrantingCredit
                    && !TextUtils.isEmpty(response.getBindEmail())
                    && !TextUtils.isEmpty(response.getBindPhone())
                    && UserSession.getInstance().isLoggedIn()
            ) {
                viewDelegate.setChangeTypeVisible(true);
                viewDelegate.setChangeTypeText(R.string.common_verification_code_cannot_receive);
            } else {
                viewDelegate.setChangeTypeVisible(false);
            }
            // Reached only on the non-ZALO path: it clears any extra send options, so a later
            // resend from this state asks for none.
            accountInfo.setExtraSendOptions(new ArrayList<String>());
            return;
        }
        viewDelegate.setChangeTypeVisible(false);
    }

    /**
     * Case-insensitive membership test. A null list or an empty value gives false rather than
     * throwing, e.g. a null enabled-options list hides the ZALO path.
     */
    private boolean containsIgnoreCase(List<String> source, String value) {
        if (source == null || TextUtils.isEmpty(value)) {
            return false;
        }

        for (String item : source) {
            if (value.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    private boolean isVietnamAreaEnabled(
            String countryCode,
            String areaCode
    ) {
        // True when the country code is "VN" in any case or the area code is exactly "84", but
        // only if the LocalConfig flag is on. For example, country "" with area "84" passes while
        // the flag is enabled.
        return ("VN".equalsIgnoreCase(countryCode) || "84".equals(areaCode))
                && LocalConfig.provider.get().isLogEnabled();
    }

    private void handleBusinessError(BusinessException exception) {
        int code = exception.errorCode;

        // These three codes are shown as an inline tip on the form rather than as a toast.
        if (
                code == 23020
                        || code == 23021
                        || code == 23022
        ) {
            viewDelegate.showErrorTip(ErrorCodeMessageResolver.resolve(exception, getActivity()));
        }
        else if (
                code == 23002
                        || (code == 23003
                        && viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.Register)
        ) {
            showExistingAccountDialog();
        }
        else {
            showToast(ErrorCodeMessageResolver.resolve(exception, getActivity()));
        }
    }

    private void finishWithResult() {
        // Stops the countdown before leaving so it does not keep running after the activity
        // finishes.
        viewDelegate.stopCountDown();
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        data.putBoolean("USER_VERIFICATION_USER_MODE", userMode);
        // The usage is passed as the enum's toString text for the caller to read back.
        data.putString("usage", viewDelegate.getUsage().toString());
        intent.putExtras(data);
        // -1 is Activity.RESULT_OK, so the caller sees a successful result carrying the bundle
        // above.
        getActivity().setResult(-1, intent);
        getActivity().finish();
    }

    private void submitVerification() {
        // The entered code is copied into accountInfo before dispatch, and any usage not listed
        // below does nothing on submit.
        accountInfo.setValideCode(viewDelegate.getValidCode());
        if (viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            submitRegister();
        } else if (viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            submitResetPassword();
        } else if (viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.GrantingCredit || viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.SMSLogin) {
            openTerminalManage();
        } else if (viewDelegate.getUsage() == UniAccountUniversalInfo.Usage.GrantingSingleCredit) {
            openTerminalManageByCredit();
        }
    }

    private void submitRegister() {
        accountInfo.setValideCode(viewDelegate.getValidCode());
        showLoading();
        // Registration also sends the country code read from the arguments.
        verificationService.registerAccount(accountInfo, countryCode, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!UserVerificationStep2Fragment.this.isAdded() || UserVerificationStep2Fragment.this.getActivity() == null) {
                    return;
                }
                dismissLoading();
                if (msg.what == 1) {
                    showToast(R.string.user_register_register_success);
                    ScreenUtils.hideKeyboard(getActivity());

                    // When the flag is on and the starting account type was email, the success
                    // screen is opened with the account info and this activity is not finished or
                    // given a result. Every other success path calls finishWithResult.
                    if (LocalConfig.provider.get().isLogEnabled()) {
                        viewDelegate.stopCountDown();
                        if (accountType == UniAccountUniversalInfo.AccountType.Email) {
                            UserRegisterSuccessActivity.startWithVerificationInfo(
                                    getActivity(),
                                    "email",
                                    accountInfo.getAccount(),
                                    2,
                                    accountInfo
                            );
                            return;
                        }

                        finishWithResult();
                        return;
                    }

                    finishWithResult();
                    return;
                }
                if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    handleBusinessError(exception);
                }
            }
        });
    }

    private void submitResetPassword() {
        accountInfo.setValideCode(viewDelegate.getValidCode());
        showLoading();
        // A password reset sends only the account info with the code already set in it.
        verificationService.forgetPassword(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!UserVerificationStep2Fragment.this.isAdded() || UserVerificationStep2Fragment.this.getActivity() == null) {
                    return;
                }
                dismissLoading();
                if (msg.what == 1) {
                    showToast(R.string.user_forget_pwd_forget_pwd_success);
                    finishWithResult();
                    return;
                }
                if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    handleBusinessError(exception);
                }
            }
        });
    }

    private void showExistingAccountDialog() {
        // The message follows the delegate's account type, not accountInfo's, so it matches the
        // screen the user started on.
        int messageRes = viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone
                ? R.string.user_register_register_failed_for_exist_phone
                : R.string.user_register_register_failed_for_exist_email;
        // Checked after the lookup because the dialog needs a host activity. A detached fragment
        // shows nothing.
        if (getActivity() == null) {
            return;
        }

        ArrayList<CommonDialogBtnInfo> buttons = new ArrayList<CommonDialogBtnInfo>();
        buttons.add(
                CommonDialogBtnInfo.Companion.cancelButton(
                        getString(R.string.common_cancel),
                        null
                )
        );
        // Choosing to go to login closes the whole activity through finishActivity without setting
        // a result.
        buttons.add(
                CommonDialogBtnInfo.Companion.positiveButton(
                        getString(R.string.register_verification_goto_login),
                        this::finishActivity
                )
        );

        DialogHelper.show(getActivity(), builder ->
                configureNoticeDialog(messageRes, buttons, builder)
        );
    }

    /**
     * Matches the Kotlin button callback shape, so it returns Unit. The null return is what Kotlin
     * sees as Unit from Java here.
     */
    private Unit finishActivity(BaseDialogFragment dialogFragment) {
        getActivity().finish();

        return null;
    }

    /**
     * Fills the builder passed in by DialogHelper.show. It returns null for the same Kotlin Unit
     * interop as finishActivity.
     */
    private Unit configureNoticeDialog(
            int messageRes,
            ArrayList<CommonDialogBtnInfo> buttons,
            CommonDialogBuilder builder
    ) {
        builder
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(messageRes))
                .setButtons(buttons);

        return null;
    }

    /**
     * Builds the "code sent to" hint. The area code comes from the areaCode argument first and
     * falls back to the account's area code, and a plus sign is added if missing, e.g. argument ""
     * and account area "84" gives "+84", and argument "86" gives "+86".
     */
    private void showCodeSentMessage(@NonNull UniAccountUniversalInfo info, GetValidCodeResponse response) {
        String account = info.getAccount();
        String areaCode = "";
        if (getArguments() != null) {
            areaCode = getArguments().getString("areaCode", "");
        }
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "+" + info.getAreaCode();
        }
        if (!areaCode.contains("+")) {
            areaCode = "+" + areaCode;
        }
        // A ZALO current send type wins over the account type, so a phone account reached through
        // ZALO gets the ZALO text and icon.
        if (
                response != null &&
                UniAccountUniversalInfo.SendCodeType.ZALO.type.equalsIgnoreCase(response.getCurrentSendType())
        ) {
            String hintFormat = getResources().getString(R.string.common_verification_code_sent_to_zalo);
            account = hintFormat + "\n\u200E" + areaCode + " " + StringUtils.maskMiddle(account, info.getAreaCode());
            viewDelegate.setTitleIcon(R.drawable.login_title_icon_change_log_zalo);
        } else if (info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            account = getResources().getString(
                    R.string.user_verify_valid_code_valid_code_sent_to_phone_number,
                    "\n\u200E" + areaCode + " " + StringUtils.maskMiddle(account, info.getAreaCode())
            );
            viewDelegate.setTitleIcon(R.drawable.login_title_icon_change_log_phone);
        } else if (info.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
            account = getResources().getString(
                    R.string.user_verify_valid_code_valid_code_sent_to_email_address,
                    "\n\u200E" + StringUtils.maskEmail(account)
            );
            viewDelegate.setTitleIcon(R.drawable.login_title_icon_change_log_email);
        } else {
            // For an unknown account type, the raw account is also shown as the account text and
            // becomes the hint unchanged.
            viewDelegate.setAccountText(account);
        }

        viewDelegate.setSentHint(account);
    }

    /**
     * The dialog's choice rewrites accountInfo in place, and a resend follows any choice,
     * including one that matches none of the three types and leaves the account unchanged.
     */
    private void showSendTypeDialog(@NonNull GetValidCodeResponse response) {
        SendValidCodeTypeDialog dialog = new SendValidCodeTypeDialog(response);
        dialog.setListener((sendCodeType, value) -> {
            if (accountInfo == null) {
                return;
            }
            // ZALO still uses a phone account but adds its type as the only extra send option,
            // which onResendCode forwards only inside the isVietnamAreaEnabled case.
            if (sendCodeType == UniAccountUniversalInfo.SendCodeType.ZALO) {
                accountInfo.setAccountType(AccountType.Phone);
                accountInfo.setAccount(value);

                List<String> extraSendOptions = new ArrayList<>();
                extraSendOptions.add(sendCodeType.type);
                accountInfo.setExtraSendOptions(extraSendOptions);
                accountInfo.setUserSelected(true);
            } else if (sendCodeType == UniAccountUniversalInfo.SendCodeType.Phone) {
                accountInfo.setAccountType(AccountType.Phone);
                accountInfo.setAccount(value);

                accountInfo.setExtraSendOptions(new ArrayList<String>());
                accountInfo.setUserSelected(true);
            } else if (sendCodeType == UniAccountUniversalInfo.SendCodeType.Email) {
                accountInfo.setAccountType(AccountType.Email);
                accountInfo.setAccount(value);

                accountInfo.setExtraSendOptions(new ArrayList<String>());
                accountInfo.setUserSelected(true);
            }
            // Resends at once so the new channel receives a code without another tap.
            onResendCode();
        });
        // showNow commits the dialog right away instead of posting the transaction.
        dialog.showNow(getChildFragmentManager(), "SelectSendType");
    }

    @Override
    public void onResendCode() {
        // Also reached from the GeeTest success callback and the code field, so a missing account
        // is ignored quietly.
        if (accountInfo == null) {
            return;
        }
        // A fresh request object is built so the request changes none of accountInfo's own fields.
        UniAccountUniversalInfo mAccountInfo = new UniAccountUniversalInfo();
        mAccountInfo.setAccountType(accountInfo.getAccountType());
        // GrantingSingleCredit asks for its code as GrantingCredit, so both credit flows share one
        // code request.
        if (accountInfo.getUsage() == Usage.GrantingSingleCredit) {
            mAccountInfo.setUsage(UniAccountUniversalInfo.Usage.GrantingCredit);
        } else {
            mAccountInfo.setUsage(accountInfo.getUsage());
        }
        mAccountInfo.setAccount(accountInfo.getAccount());
        mAccountInfo.setCountryCode(countryCode);
        mAccountInfo.setAreaCode(accountInfo.getAreaCode());
        // Extra send options and the user-selected mark are sent only in the "VN" or "84" case
        // with the flag on. Elsewhere the request carries neither.
        if (isVietnamAreaEnabled(countryCode, accountInfo.getAreaCode())) {
            mAccountInfo.setExtraSendOptions(accountInfo.getExtraSendOptions());
            mAccountInfo.setUserSelected(true);
        }
        showLoading();
        verificationService.getValidCodeResponse(mAccountInfo, new FailureInterceptor<GetValidCodeResponse>() {

            @Override
            public void onAfterCall() {
                super.onAfterCall();
                // Loading is dismissed here rather than in each success or failure branch below.
                dismissLoading();
            }

            @Override

            public boolean onFailure(HttpResponse response) {
                // Codes 2026 and 2032 bring captcha data shown through CaptchaDialogHelper, with
                // the scene named by the delegate's account type. If no captcha data can be
                // parsed, a toast shows the error instead.
                if (viewDelegate != null &&
                        (response.code() == 2026
                                || response.code() == 2032)) {
                    CaptchaInfo.CaptchaData data = CommonUtils.INSTANCE.parseCaptchaData(response.data());
                    if (data != null) {
                        CaptchaDialogHelper.show(
                                getActivity(),
                                viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone
                                        ? "GetValidCodeToPhone" : "GetValidCodeToEmail",
                                data
                        );
                    } else {
                        showToast(
                                ErrorCodeMessageResolver.resolve(
                                        new BusinessException(
                                                response.code(),
                                                response.msg()
                                        ),
                                        getActivity()
                                )
                        );
                    }
                } else if (response.code() == 2033) {
                    // Code 2033 goes through the GeeTest flow, which verifies the current account
                    // and calls onResendCode again on success.
                    CaptchaInfo.CaptchaData data = CommonUtils.INSTANCE.parseCaptchaData(response.data());
                    if (data != null) {
                        smsLoginHelper.onCaptchaData(data);
                        smsLoginHelper.verify(accountInfo.getAccount());
                    } else {
                        showToast(
                                ErrorCodeMessageResolver.resolve(
                                        new BusinessException(
                                                response.code(),
                                                response.msg()
                                        ),
                                        getActivity()
                                )
                        );
                    }
                } else {
                    showToast(
                            ErrorCodeMessageResolver.resolve(
                                    new BusinessException(
                                            response.code(),
                                            response.msg()
                                    ),
                                    getActivity()
                            )
                    );
                }

                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<GetValidCodeResponse> response) {
                super.onSuccess(response);
                // The countdown and hint are updated only while attached, because the reply may
                // arrive after the user has left.
                if (UserVerificationStep2Fragment.this.isAdded() && getActivity() != null) {
                    if (viewDelegate != null) {
                        viewDelegate.startCountDown();
                    }
                    if (isVietnamAreaEnabled(
                            countryCode,
                            accountInfo.getAreaCode())
                    ) {
                        // Outside the isVietnamAreaEnabled case the old response is kept, so the
                        // hint keeps its earlier send type.
                        validCodeResponse = response.data();
                    }
                    // Redraws the hint from accountInfo, which may have been changed by the
                    // send-type dialog, so the new channel and account are shown.
                    showCodeSentMessage(
                            accountInfo,
                            validCodeResponse
                    );
                }
            }
        });
    }
}
