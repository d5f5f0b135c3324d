/*
 * Drives the verification-code screen of a multi-step account flow: onAttach splits the packed
 * "USER_VERIFICATION_TYPE" argument into an account type and a verification type, and picks the
 * account object. initView then shows the masked phone or email and starts the countdown. On
 * submit, the typed code is copied into that account object, and the verification type selects one
 * request on UserModel or UserSession. Each request's ReportingHandler ignores replies once the
 * fragment is detached, closes the loading view, and on success finishes the activity, shows a
 * result page or pushes the next step fragment. BusinessException codes become inline errors,
 * toasts or dialogs, and resendCode can route through a captcha flow that calls resendCode again
 * when it succeeds.
 */
package com.mm.android.usermodule.bind;

import app.auth.login.GeeTestLoginFlow;

import app.host.UserSession;

import app.user.UserModel;

import logging.AppLogger;
import app.util.CommonUtils;
import app.util.FlagUtil;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lc.base.BaseDialogFragment;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.account.CancelDevicesResultFragment;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.entity.DHBase;
import com.mm.android.usermodule.saas.entity.AccountCancellationInfo;
import com.mm.android.usermodule.widget.CaptchaDialogHelper;
import com.mm.android.usermodule.widget.SixVerificationCodeEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import country.DeviceIotUnbindEvent;
import country.DeviceUnbindEvent;

import handler.ReportingHandler;

import callback.ActionCallback;

import java.util.ArrayList;

import event.BaseEvent;

import kotlin.Unit;

import storage.PreferenceStore;

import presenter.UserChangeStep2Presenter;

import error.ErrorCodeMessageResolver;

import org.greenrobot.eventbus.EventBus;

import screen.ScreenUtils;

import event.UserInfoChangedEvent;

/**
 * 第二项：输入验证码
 */
public class UserChangeStep2Fragment extends FragmentPresenter<UserChangeStep2Presenter> implements View.OnClickListener
        , SixVerificationCodeEditText.OnCodeInputListener {
    /**
     * Account-type part of the packed argument, decoded in onAttach; 0 selects phone and any other
     * value email, and goToStep1 passes it on unchanged.
     */
    private int accountTypeCode;
    private UniAccountUniversalInfo.AccountType accountType;
    /**
     * Selects the action in submitVerificationCode (values 2 to 11) and the submit label in
     * initView; any value not listed there makes submit do nothing beyond copying the code.
     */
    private int verificationType;
    /**
     * Created lazily through createUserModel in onAttach and shared by every submit method;
     * submitUnbindAccount calls release on it before finishing.
     */
    private UserModel userModel;
    /**
     * Request object read from the arguments in onAttach and mutated in place: the typed code,
     * merge flag and set-password code are written into it before it is sent or handed to the next
     * fragment. Most methods dereference it without a null check.
     */
    private UniAccountUniversalInfo accountInfo;
    /**
     * Set to true in onAttach and read only by goToStep1, where it decides whether the email flag
     * is toggled.
     */
    private boolean emailFlagSet;
    /**
     * Captcha flow built in onAttach; resendCode feeds it captcha data for error 2033, and its
     * success callback calls resendCode again.
     */
    private GeeTestLoginFlow captchaVerifier = null;

    /**
     * 绑定用户信息弹窗
     *
     * @param isPhone
     */
    private void showBindExistsDialog(boolean isPhone) {
        // Picks the phone or email wording; the flag comes from the error code in
        // submitThirdAccountBind, where 23002 gives true and 23003 gives false.
        int bindStringId = isPhone ? R.string.account_phone_exists_bind_information_prompt : R.string.account_email_exists_bind_information_prompt;
        // The dialog needs a host activity; without one the prompt is skipped and the failed bind
        // is left as is.
        if (getHostActivity() == null) {
            return;
        }
        ArrayList<CommonDialogBtnInfo> buttons = new ArrayList<CommonDialogBtnInfo>();
        // Cancel gets a null action, so it only closes the dialog and the account stays unbound.
        buttons.add(CommonDialogBtnInfo.Companion.createButton(getString(R.string.common_cancel), null));
        // Confirm routes to onConfirmMerge, which sets the merge flag and sends the third-party
        // bind again with the same code.
        buttons.add(CommonDialogBtnInfo.Companion.createPrimaryButton(getString(R.string.common_confirm), (dialog) -> {
            onConfirmMerge(dialog);
            return null;
        }));
        DialogHelper.show(getHostActivity(), (builder) -> {
            buildExistsDialog(bindStringId, buttons, builder);
            return null;
        });
    }

    /**
     * 提交绑定用户信息
     */
    private void submitBindEmailOrPhone() {
        // accountInfo already holds the typed code, copied in by submitVerificationCode.
        showLoading();
        this.userModel.bindEmailOrPhone(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                // The reply can arrive after the user has left; returning here skips all UI work,
                // including dismissLoading, because the fragment no longer has a window to update.
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                dismissLoading();
                // what 1 is the success reply; every other value is treated as failure in the
                // default branch.
                switch (msg.what) {
                    case 1: {
                        showToast(R.string.user_account_info_bind_account_success);

                        // 更新userinfo中的国家码
                        UniUserInfo info = UserSession.getInstance().getUserInfo();
                        info.setAreaCode(accountInfo.getAreaCode());
                        userModel.setUserInfo(info);

                        long userId = UserSession.getInstance().getUserId();
                        // The key is the user id followed by the name, so for user id 42 it is
                        // "42IS_NEED_ALERT_BIND_EMAIL_DIALOG"; writing false turns the bind prompt
                        // off for that user only.
                        PreferenceStore.getInstance().putBoolean(userId + "IS_NEED_ALERT_BIND_EMAIL_DIALOG", false);
                        // The result is set before finish so that the caller receives RESULT_OK.
                        getHostActivity().setResult(Activity.RESULT_OK);
                        getHostActivity().finish();
                    }

                    break;
                    default: {
                        Object messageObj = msg.obj;
                        // A failure whose obj is not a BusinessException only closes the loading
                        // view; nothing is shown.
                        if (messageObj instanceof BusinessException) {
                            BusinessException businessException = (BusinessException) messageObj;
                            switch (businessException.errorCode) {
                                // These three codes are shown inline on the code screen, so the
                                // user can correct the code and submit again; any other code
                                // becomes a toast.
                                case 23020:
                                case 23021:
                                case 23022:
                                    viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(businessException, getHostActivity()));
                                    break;
                                default:
                                    showToast(ErrorCodeMessageResolver.resolve(businessException, getHostActivity()));
                                    break;
                            }
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * 导出账户信息
     */
    private void submitExportAccount() {
        showLoading();
        // Same reply handling as the bind request, but success also posts an "accountInfoExport"
        // event before the activity closes.
        this.userModel.exportAccountInfo(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                dismissLoading();
                switch (msg.what) {
                    case 1: {
                        showToast(R.string.mobile_common_bec_operate_success);
                        getHostActivity().setResult(Activity.RESULT_OK);
                        // Posted after setResult and before finish, so subscribers learn of the
                        // export while the result is already set.
                        EventBus.getDefault().post(new BaseEvent("accountInfoExport"));
                        getHostActivity().finish();
                    }

                    break;
                    default: {
                        Object messageObj = msg.obj;
                        if (messageObj instanceof BusinessException) {
                            BusinessException e = (BusinessException) messageObj;
                            switch (e.errorCode) {
                                case 23020:
                                case 23021:
                                case 23022:
                                    viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                                default:
                                    showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                            }
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * 注销账号
     */
    private void submitCancelAccount() {
        // The keyboard is hidden first because a success here can close the activity or show a
        // dialog over this screen.
        ScreenUtils.hideKeyboard(getHostActivity());
        showLoading();
        this.userModel.cancelAccount(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }

                dismissLoading();
                switch (msg.what) {
                    case 1: {
                        // On success obj is cast straight to AccountCancellationInfo, so the model
                        // must put that type in a what-1 reply.
                        AccountCancellationInfo accountCancellationInfo = (AccountCancellationInfo) msg.obj;
                        // If either flag is set, the break leaves the switch with only the loading
                        // view closed and the screen left open.
                        if (accountCancellationInfo.isOpenPlatformUser() || accountCancellationInfo.isHasBindDev()) {
                            break;
                        } else {
                            showToast(getHostActivity().getResources().getString(R.string.mobile_common_bec_operate_success));
                            getHostActivity().setResult(Activity.RESULT_OK);
                            getHostActivity().finish();
                            // finish only schedules the activity's end, so this event is still
                            // posted; subscribers receive the plain string "clearAllUserCache"
                            // rather than an event object.
                            EventBus.getDefault().post("clearAllUserCache");
                            // Returning here keeps control from reaching the default branch, which
                            // a plain fall-through from case 1 would enter.
                            return;
                        }
                    }

                    default: {
                        Object messageObj = msg.obj;
                        if (messageObj instanceof BusinessException) {
                            BusinessException e = (BusinessException) messageObj;
                            switch (e.errorCode) {
                                case 23020:
                                case 23022:
                                case 23021:
                                    viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                                // 23031 opens a dialog whose single button posts
                                // "accountCancelFailAndRestart" and closes the activity.
                                case 23031:
                                    showRestartCancelDialog();
                                    break;
                                default:
                                    showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                            }
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * 提交解绑设备请求
     */
    private void submitCancelDevices() {
        ScreenUtils.hideKeyboard(getHostActivity());
        // The cancel type is a string compared with the enum constant's name, so a null or unknown
        // type matches neither branch and nothing is sent or shown.
        if (DHBase.DHType.DHDevice.name().equals(accountInfo.getCancelDevicesType())) {
            showLoading();
            // Device unbind sends the account type, account, typed code and device serial; the two
            // trailing arguments are passed as empty strings.
            this.userModel.cancelDevices(accountInfo.getAccountType().type
                    , accountInfo.getAccount()
                    , accountInfo.getValideCode()
                    , accountInfo.getCancelDeviceSn()
                    , ""
                    , ""
                    , new ReportingHandler() {
                        @Override
                        public void onMessage(Message msg) {
                            if (!isAdded() || getHostActivity() == null) {
                                return;
                            }

                            dismissLoading();
                            switch (msg.what) {
                                case 1: {
                                    showCancelDevicesResult(true);

                                    // After the success page is shown, the unbound serial is
                                    // broadcast so that other screens can react to it.
                                    EventBus.getDefault().post(new DeviceUnbindEvent(accountInfo.getCancelDeviceSn()));
                                }

                                break;
                                default: {
                                    Object messageObj = msg.obj;
                                    if (messageObj instanceof BusinessException) {
                                        BusinessException e = (BusinessException) messageObj;
                                        switch (e.errorCode) {
                                            case 23020:
                                            case 23022:
                                            case 23021:
                                                viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                                break;
                                            default:
                                                // Unlike most requests in this fragment, other error
                                                // codes open the failure result page instead of a
                                                // toast.
                                                showCancelDevicesResult(false);
                                                break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    });
        } else if (DHBase.DHType.DHIot.name().equals(accountInfo.getCancelDevicesType())) {
            showLoading();
            this.userModel.cancelIot(accountInfo.getValideCode()
                    , accountInfo.getCancelDeviceSn()
                    , accountInfo.getCancelDevicesProductID()
                    , ""
                    , ""
                    , new ReportingHandler() {
                        @Override
                        public void onMessage(Message msg) {
                            if (!isAdded() || getHostActivity() == null) {
                                return;
                            }

                            dismissLoading();
                            switch (msg.what) {
                                case 1: {
                                    showCancelDevicesResult(true);

                                    EventBus.getDefault().post(new DeviceIotUnbindEvent(accountInfo.getCancelDeviceSn()
                                            , accountInfo.getCancelDevicesProductID()));
                                }

                                break;
                                default: {
                                    Object messageObj = msg.obj;
                                    if (messageObj instanceof BusinessException) {
                                        BusinessException e = (BusinessException) messageObj;
                                        switch (e.errorCode) {
                                            case 23020:
                                            case 23022:
                                            case 23021:
                                                viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                                break;
                                            default:
                                                showCancelDevicesResult(false);
                                                break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    });
        }
    }

    /**
     * 底层返回结果
     *
     * @param isSuccess
     */
    private void showCancelDevicesResult(boolean isSuccess) {
        // Result page for the device-unbind requests; true gives the success variant and false the
        // failure one.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes what is in the container, including this fragment. Adding it to the back
        // stack lets a back press bring this screen back.
        transaction.replace(R.id.comment, CancelDevicesResultFragment.newInstance(isSuccess));
        transaction.addToBackStack(null);
        // Commits even after the host has saved its state, because the reply can arrive at any
        // time; such a change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shown for cancellation error 23031; it has a confirm button only, so the flow ends through
     * onRestartCancel.
     */
    private void showRestartCancelDialog() {
        if (getHostActivity() == null) {
            return;
        }
        ArrayList<CommonDialogBtnInfo> buttons = new ArrayList<CommonDialogBtnInfo>();
        buttons.add(CommonDialogBtnInfo.Companion.createPrimaryButton(getString(R.string.common_confirm), (dialog) -> {
            onRestartCancel(dialog);
            return null;
        }));
        DialogHelper.show(getHostActivity(), (builder) -> {
            buildCancelFailedDialog(buttons, builder);
            return null;
        });
    }

    /**
     * 验证码超时弹窗
     */
    private void showTimeoutDialog() {
        // Shown together with the inline error for code 23021 in submitExchangeAccount; its only
        // button closes the activity.
        if (getHostActivity() == null) {
            return;
        }
        ArrayList<CommonDialogBtnInfo> buttons = new ArrayList<CommonDialogBtnInfo>();
        buttons.add(CommonDialogBtnInfo.Companion.createPrimaryButton(getString(R.string.common_confirm), (dialog) -> {
            onTimeoutConfirm(dialog);
            return null;
        }));
        DialogHelper.show(getHostActivity(), (builder) -> {
            buildTimeoutDialog(buttons, builder);
            return null;
        });
    }

    /**
     * 修改邮箱或者手机号
     */
    private void submitExchangeAccount() {
        // For type 5, onAttach loaded accountInfo from "USER_VERIFICATION_PARAMETER_NEW", so the
        // old account comes from the plain key and both are sent together.
        UniAccountUniversalInfo oldAccountInfo = (UniAccountUniversalInfo)
                getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        showLoading();
        this.userModel.exchangeEmailOrPhone(oldAccountInfo, accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }

                dismissLoading();
                switch (msg.what) {
                    case 1: {
                        showToast(R.string.user_account_info_change_account_success);
                        getHostActivity().setResult(Activity.RESULT_OK);
                        getHostActivity().finish();
                    }

                    break;
                    default: {
                        Object messageObj = msg.obj;
                        if (messageObj instanceof BusinessException) {
                            BusinessException e = (BusinessException) messageObj;
                            switch (e.errorCode) {
                                case 23020:
                                case 23022:
                                    viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                                // 23021 shows the inline error and also the timeout dialog, whose
                                // confirm ends the whole flow instead of letting the user try
                                // again.
                                case 23021:
                                    viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    showTimeoutDialog();
                                    break;
                                default:
                                    showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * 验证码输入完成,申请第四步验证码,验证码输入,第三步账号输入
     */
    private void requestCodeThenAccountStep() {
        showLoading();
        // Requests a new code for accountInfo; on success the returned string replaces the typed
        // code, and goToAccountStep passes it to the next fragment.
        UserSession.getInstance().requestValidCode(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }

                dismissLoading();
                switch (msg.what) {
                    case 1: {
                        // On success obj is cast to String, so the reply must carry the code as
                        // text.
                        String valideCode = (String) msg.obj;
                        accountInfo.setValideCode(valideCode);
                        goToAccountStep();
                    }

                    break;
                    default: {
                        Object messageObj = msg.obj;
                        if (messageObj instanceof BusinessException) {
                            BusinessException e = (BusinessException) messageObj;
                            switch (e.errorCode) {
                                case 23020:
                                case 23021:
                                case 23022:
                                    viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                                default:
                                    showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    private void requestCodeThenPassword() {
        showLoading();
        UserSession.getInstance().requestValidCode(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }

                dismissLoading();
                switch (msg.what) {
                    case 1: {
                        // The code already in accountInfo (the one typed on this screen) is copied
                        // into the set-password field; obj from the reply is not read.
                        accountInfo.setSetPasswordValideCode(accountInfo.getValideCode());
                        goToPasswordStep();
                    }

                    break;
                    default: {
                        Object messageObj = msg.obj;
                        if (messageObj instanceof BusinessException) {
                            BusinessException e = (BusinessException) messageObj;
                            switch (e.errorCode) {
                                case 23020:
                                case 23021:
                                case 23022:
                                    viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                                default:
                                    showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                            }
                        }
                        break;
                    }
                }
            }
        });

    }

    /**
     * 绑定第三方账号
     */
    private void submitThirdAccountBind() {
        showLoading();
        this.userModel.thirdAccountBindEmailOrPhone(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }

                dismissLoading();
                switch (msg.what) {
                    case 1: {
                        UniUserInfo userInfo = (UniUserInfo) msg.obj;
                        // Whether the session user already has a password decides the path:
                        // without one the flow goes on to the password step, and with one it
                        // finishes here.
                        boolean hasPwd = UserSession.getInstance().getUserInfo().isHasPwd();
                        if (!hasPwd) {
                            // 设置密码
                            accountInfo.setSetPasswordValideCode(userInfo.getSetPasswordValidCode());
                            goToPasswordStep();
                            // The break leaves the switch with the activity still open, so the
                            // password fragment that was just pushed stays on screen.
                            break;
                        } else {
                            showToast(R.string.user_account_info_bind_account_success);
                            long userId = UserSession.getInstance().getUserId();
                            PreferenceStore.getInstance().putBoolean(userId + "IS_NEED_ALERT_BIND_EMAIL_DIALOG", false);
                            UniUserInfo info = UserSession.getInstance().getUserInfo();
                            // Sets the terminal-management flags and the area code on the cached
                            // session user before userModel.setUserInfo stores it.
                            info.setTerminalManageState(true);
                            info.setTerminalManageAlert(false);
                            info.setAreaCode(accountInfo.getAreaCode());
                            userModel.setUserInfo(info);
                            // 广播国家码更新
                            BusinessEvent businessEvent = new BusinessEvent("modifyCountry");
                            Bundle bundle = new Bundle();
                            bundle.putString("ACCOUNT_COUNTRY_CODE", info.getCountry());
                            businessEvent.setData(bundle);
                            EventBus.getDefault().post(businessEvent);
                            EventBus.getDefault().post(new UserInfoChangedEvent());
                            // RESULT_OK is set before the "resetPhoto" event and finish, so the
                            // caller gets the result even though the events go out first.
                            getHostActivity().setResult(Activity.RESULT_OK);

                            EventBus.getDefault().post("resetPhoto");

                            getHostActivity().finish();
                        }
                    }

                    break;
                    default: {
                        Object messageObj = msg.obj;
                        if (messageObj instanceof BusinessException) {
                            BusinessException e = (BusinessException) messageObj;
                            switch (e.errorCode) {
                                case 23020:
                                case 23021:
                                case 23022:
                                    viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                                // 23002 opens the phone prompt and 23003 the email prompt;
                                // confirming either one resends this same request with merge set
                                // to 1.
                                case 23002:
                                case 23003:
                                    showBindExistsDialog(e.errorCode == 23002);
                                    break;
                                default:
                                    showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * 解绑第三方账号
     */
    private void submitUnbindAccount() {
        showLoading();
        this.userModel.unbindEmailOrPhone(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }

                dismissLoading();
                switch (msg.what) {
                    case 1: {
                        showToast(R.string.user_account_info_unbind_account_success);
                        // The model is released before the activity closes, so nothing may use
                        // userModel after this success.
                        userModel.release();
                        getHostActivity().setResult(Activity.RESULT_OK);
                        getHostActivity().finish();
                    }

                    break;
                    default: {
                        Object messageObj = msg.obj;
                        if (messageObj instanceof BusinessException) {
                            BusinessException e = (BusinessException) messageObj;
                            switch (e.errorCode) {
                                case 23020:
                                case 23021:
                                case 23022:
                                    viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                                default:
                                    showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * 第二步验证码输入,申请第一步验证码,验证码输入
     */
    private void requestCodeThenStep1() {
        showLoading();
        // Same pattern as requestCodeThenAccountStep: the returned code replaces the typed one,
        // and the flow moves to goToStep1.
        UserSession.getInstance().requestValidCode(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }

                dismissLoading();
                switch (msg.what) {
                    case 1: {
                        String valideCode = (String) msg.obj;
                        accountInfo.setValideCode(valideCode);
                        goToStep1();
                    }

                    break;
                    default: {
                        Object messageObj = msg.obj;
                        if (messageObj instanceof BusinessException) {
                            BusinessException e = (BusinessException) messageObj;
                            switch (e.errorCode) {
                                case 23020:
                                case 23021:
                                case 23022:
                                    viewHelper.showErrorMessage(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                                default:
                                    showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }


    /*** fragment跳转 ***/
    private void goToStep1() {
        // Hides the keyboard so it does not stay open over the fragment that slides in.
        ScreenUtils.hideKeyboard(getHostActivity());

        Bundle bundle = new Bundle();
        // Packs the current account-type code with verification type 5 for the next
        // UserChangeStep1Fragment.
        int type = FlagUtil.buildVerificationType(accountTypeCode, 5);
        bundle.putInt("USER_VERIFICATION_TYPE"
                , accountType == UniAccountUniversalInfo.AccountType.Email && !emailFlagSet ? FlagUtil.toggleEmailFlag(type) : type);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);

        Fragment fragment = UserChangeStep1Fragment.newInstance();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.user_module_slide_in_right
                , R.anim.user_module_slide_out_left
                , R.anim.user_module_slide_left_back_in
                , R.anim.user_module_slide_right_back_out);
        // hide plus add, instead of replace, keeps this fragment and its typed code alive under
        // the new one, so a back press shows it again as it was.
        transaction.hide(UserChangeStep2Fragment.this);
        transaction.add(R.id.comment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }


    /**
     * 更换账号第四步
     */
    public void goToAccountStep() {
        ScreenUtils.hideKeyboard(getHostActivity());

        Bundle bundle = new Bundle();
        // Unlike goToStep1, the account-type part is the fixed 1073741824 instead of
        // accountTypeCode, and it is packed with verification type 7.
        bundle.putInt("USER_VERIFICATION_TYPE", FlagUtil.buildVerificationType(1073741824, 7));
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);

        Fragment fragment = UserChangeStep1Fragment.newInstance();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.user_module_slide_in_right
                , R.anim.user_module_slide_out_left
                , R.anim.user_module_slide_left_back_in
                , R.anim.user_module_slide_right_back_out);
        transaction.hide(UserChangeStep2Fragment.this);
        transaction.add(R.id.comment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private void goToPasswordStep() {
        ScreenUtils.hideKeyboard(getHostActivity());

        // Copies all of this fragment's arguments, so the password step gets the same verification
        // type, and then overwrites the parameter with the updated accountInfo.
        Bundle bundle = new Bundle(getArguments());
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);

        Fragment fragment = UserPasswordStep3Fragment.newInstance();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.user_module_slide_in_right
                , R.anim.user_module_slide_out_left
                , R.anim.user_module_slide_left_back_in
                , R.anim.user_module_slide_right_back_out);
        transaction.hide(this);
        transaction.add(R.id.comment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }


    /*** dialog弹窗回调 ***/
    private Unit onConfirmMerge(BaseDialogFragment dialog) {
        // Without accountInfo there is nothing to resend, so confirming only closes the dialog.
        if (accountInfo != null) {
            // Merge 1 is sent with the repeated bind request to answer the prompt from error 23002
            // or 23003.
            accountInfo.setMerge(1);
            submitThirdAccountBind();
        }
        // Returns Unit as null to match the dialog callback's Kotlin function type; each dialog
        // callback below does the same.
        return null;
    }

    private Unit buildExistsDialog(int bindStringId, ArrayList<CommonDialogBtnInfo> buttons, CommonDialogBuilder dialog) {
        dialog.setTitle(getString(R.string.common_notice))
                .setMessage(getString(bindStringId))
                .setButtons(buttons);
        return null;
    }

    private Unit onTimeoutConfirm(BaseDialogFragment dialog) {
        // Ends the whole activity, so the user must restart the flow to get a fresh code.
        getHostActivity().finish();
        return null;
    }

    private Unit buildTimeoutDialog(ArrayList<CommonDialogBtnInfo> buttons, CommonDialogBuilder dialog) {
        dialog.setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.user_verify_valid_code_operation_time_out))
                .setButtons(buttons);
        return null;
    }

    /*** dialog弹窗回调 ***/
    private Unit onRestartCancel(BaseDialogFragment dialog) {
        // The event is posted before finish so that whoever started the cancellation can restart
        // it.
        EventBus.getDefault().post(new BaseEvent("accountCancelFailAndRestart"));
        getHostActivity().finish();
        return null;
    }

    private Unit buildCancelFailedDialog(ArrayList<CommonDialogBtnInfo> buttons, CommonDialogBuilder dialog) {
        dialog.setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.user_account_cancellation_check_failed))
                .setButtons(buttons);
        return null;
    }

    /**
     * Creates the model only once, so repeated onAttach calls keep the same instance.
     */
    private UserModel createUserModel() {
        if (this.userModel == null) {
            this.userModel = new UserModel();
        }

        return this.userModel;
    }

    public static Fragment newInstance() {
        return new UserChangeStep2Fragment();
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        // The title bar is adjusted only when the layout has a user_module_title view and a host
        // activity is present.
        View titleView = view.findViewById(R.id.user_module_title);
        if (getHostActivity() != null && titleView != null) {
            adjustTitleBar(titleView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        userModel = createUserModel();
        // Always true after attach, so goToStep1 never toggles the email flag from this point on.
        emailFlagSet = true;
        // Arguments must be set before attach, or getArguments returns null and this throws; a
        // missing type key gives 0.
        int allType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        accountTypeCode = FlagUtil.getAccountTypeCode(allType);
        // Only code 0 means phone; any other code, including one from a malformed argument, is
        // treated as email.
        accountType = accountTypeCode == 0 ? UniAccountUniversalInfo.AccountType.Phone : UniAccountUniversalInfo.AccountType.Email;
        verificationType = FlagUtil.getVerificationType(allType);
        // Type 5 (change phone or email) reads the new account from
        // "USER_VERIFICATION_PARAMETER_NEW"; submitExchangeAccount later reads the old one from
        // "USER_VERIFICATION_PARAMETER".
        if (verificationType == 5) {
            accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER_NEW");
        } else {
            accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        }

        // On a passed captcha the code is sent again through resendCode; a failed captcha does
        // nothing, so the countdown is not restarted.
        captchaVerifier = new GeeTestLoginFlow(context, UniAccountUniversalInfo.Usage.ChangeAccount, new ActionCallback() {
            @Override
            public void onSuccess() {
                resendCode();
            }

            @Override
            public void onFailure() {

            }
        });
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_button) {
            submitVerificationCode();
        } else if (id == R.id.title_back) {
            ScreenUtils.hideKeyboard(getHostActivity());

            // With more than one back-stack entry, back returns to the previous step; otherwise
            // the activity is closed.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getHostActivity().finish();
            }

        }
        // Click tracking runs after the click is handled, for both buttons and for any other view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 验证码下一步调用
     */
    private void submitVerificationCode() {
        // The typed code is copied into accountInfo before dispatch, so every branch, including
        // those that request a new code, sees it.
        accountInfo.setValideCode(viewHelper.getValidCode());

        // Each verification type maps to exactly one action; a type with no branch (such as 0 or
        // 1) sends nothing.
        if (verificationType == 2) {
            // 绑定手机号或邮箱
            submitBindEmailOrPhone();
        } else if (verificationType == 3) {
            // 绑定三方账号
            submitThirdAccountBind();
        } else if (verificationType == 4) {
            // 解绑三方账号
            submitUnbindAccount();
        } else if (verificationType == 5) {
            // 更换手机号或邮箱
            submitExchangeAccount();
        } else if (verificationType == 6) {
            // 更换新手机邮箱获取验证码
            requestCodeThenStep1();
        } else if (verificationType == 10) {
            // 更换新手机邮箱-申请
            requestCodeThenAccountStep();
        } else if (verificationType == 7) {
            // 导出用户信息
            submitExportAccount();
        } else if (verificationType == 8) {
            // 注销账户
            submitCancelAccount();
        } else if (verificationType == 9) {
            // 解绑设备
            submitCancelDevices();
        } else if (verificationType == 11) {
            requestCodeThenPassword();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        viewHelper.bindClickListeners(this, R.id.submit_button, R.id.title_back);
        viewHelper.setCodeInputListener(this);
        // Submit is enabled only while every code box is filled, so a partial code cannot be sent.
        viewHelper.setOnInputCompleteListener(new SixVerificationCodeEditText.OnInputCompleteListener() {
            @Override
            public void onInputComplete(boolean allFilled) {
                viewHelper.setSubmitEnabled(allFilled);
            }
        });
    }

    @Override
    protected Class<? extends UserChangeStep2Presenter> getPresenterClass() { return UserChangeStep2Presenter.class; }

    @Override
    protected void initView() {
        super.initView();

        // Logs the account and account-type code only when accountInfo was found in the arguments.
        if (accountInfo != null) {
            AppLogger.INSTANCE.info("UserChangeStep2Fragment account: " + accountInfo.getAccount());
            AppLogger.INSTANCE.info("UserChangeStep2Fragment accountType: " + accountTypeCode);
        }

        // Submit starts hidden; the input listeners set in initListeners change its enabled state.
        viewHelper.setSubmitVisible(false);

        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            setupPhoneLayout();
        } else {
            setupEmailLayout();
        }

        // Types 6 and 10 lead to another step and get "next", type 8 gets the cancellation confirm
        // label, and every other type gets plain "confirm".
        if (verificationType == 10
                || verificationType == 6) {
            viewHelper.setSubmitText(R.string.common_next);
        } else if (verificationType == 8) {
            viewHelper.setSubmitText(R.string.user_account_cancellation_confirm);
        } else {
            viewHelper.setSubmitText(R.string.common_confirm);
        }
        // The countdown starts when the view is built, since the code was already sent before this
        // screen opened; resendCode restarts it after each successful resend.
        viewHelper.startCountdown();
    }

    @SuppressLint("StringFormatInvalid")
    private void setupEmailLayout() {
        viewHelper.setTitleIcon(R.drawable.login_title_icon_change_log_email);
        String email = StringUtils.maskEmail(accountInfo.getAccount());
        // A newline and U+200E (left-to-right mark) come before the masked address, so it starts
        // on its own line and keeps left-to-right order in right-to-left text.
        String sb = "\n\u200e" + email;
        final String description = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address, sb);
        viewHelper.setDescription(description);
    }

    @SuppressLint("StringFormatInvalid")
    private void setupPhoneLayout() {
        viewHelper.setTitleIcon(R.drawable.login_title_icon_change_log_phone);
        // A null area code becomes an empty string; a "+" is added only when the code is not empty
        // and has none, so "86" becomes "+86" while "+86" and "" are kept as they are.
        String coutryCode = accountInfo.getAreaCode() != null ? accountInfo.getAreaCode() : "";
        if (!TextUtils.isEmpty(coutryCode) && !coutryCode.contains("+")) {
            coutryCode = "+" + coutryCode;
        }
        // Masking uses the session user's area code, while the prefix shown before it comes from
        // accountInfo.
        String phone = StringUtils.maskMiddle(accountInfo.getAccount(), UserSession.getInstance().getUserInfo().getAreaCode());
        String sb = "\n\u200e" + coutryCode + " " + phone;
        final String description = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number, sb);
        viewHelper.setDescription(description);
    }


    @Override
    public void resendCode() {
        showLoading();
        // Asks UserSession to send the code again; on success the countdown restarts.
        UserSession.getInstance().sendVerificationCode(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }

                dismissLoading();
                switch (msg.what) {
                    case 1: {
                        viewHelper.startCountdown();
                    }
                    break;
                    default: {
                        Object messageObj = msg.obj;
                        if (messageObj instanceof BusinessException) {

                            BusinessException e = (BusinessException) messageObj;

                            switch (e.errorCode) {
                                // Codes 2026 and 2032 carry captcha data in e.data; if it parses,
                                // a captcha dialog opens with the phone or email scene name,
                                // otherwise a toast is shown.
                                case 2026:
                                case 2032:
                                    CaptchaInfo.CaptchaData data = CommonUtils.INSTANCE.parseCaptchaData(e.data);
                                    if (data != null) {
                                        CaptchaDialogHelper.show(getHostActivity(),
                                                accountType == UniAccountUniversalInfo.AccountType.Phone ?
                                                        "GetValidCodeToPhone"
                                                        : "GetValidCodeToEmail", data);
                                    } else {
                                        showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    }
                                    break;

                                // Code 2033 hands the parsed data to the captcha flow and verifies
                                // it for the account; a passed check calls resendCode again
                                // through the callback set in onAttach.
                                case 2033:
                                    CaptchaInfo.CaptchaData dataInfo = CommonUtils.INSTANCE.parseCaptchaData(e.data);
                                    if (dataInfo != null) {
                                        captchaVerifier.onCaptchaData(dataInfo);
                                        captchaVerifier.verify(accountInfo.getAccount());
                                    } else {
                                        showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    }
                                    break;
                                default:
                                    showToast(ErrorCodeMessageResolver.resolve(e, getHostActivity()));
                                    break;
                            }
                        }

                        break;
                    }
                }
            }
        });
    }
}
