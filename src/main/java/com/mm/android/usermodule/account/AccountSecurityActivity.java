/*
 * Runs the account-security settings screen. It reads the logged-in user from UserSession, shows
 * or hides each settings row, and sends row taps and switch taps to the password, gesture-lock,
 * fingerprint, terminal, cloud-decode and data-localization flows. initParam sets userInfo, the
 * handler, fingerprintManager and captchaVerifier, and the listeners and afterViewBind read them.
 * Remote calls reply through ReportingHandler or MessageFailureInterceptor callbacks, which update
 * the rows. The set-password flow keeps the chosen channel in verifyInfo and verifyType so a
 * captcha retry can resend it. The flow ends in SetPasswordActivity, whose result changes the
 * password row title.
 */
package com.mm.android.usermodule.account;

import app.util.CommonUtils;
import app.util.FlagUtil;

import app.http.MessageFailureInterceptor;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import util.StringUtils;

import appconfig.ConfigManager;
import app.host.UserSession;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lc.base.BaseDialogFragment;
import com.lc.base.ui.LCActivity;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.creditTerminal.CreditTerminalManageActivity;
import com.mm.android.usermodule.widget.CaptchaDialogHelper;
import com.mm.android.usermodule.widget.UserModuleCommonItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.api.AppApi;
import app.auth.login.GeeTestLoginFlow;
import app.common2.SecurityHelper;
import app.user.UserModel;
import callback.ActionCallback;
import screen.ScreenUtils;

import fingerprint.FingerprintManager;
import fingerprintauth.FingerprintAuthenticator;

import handler.ReportingHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.Unit;

import storage.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import event.AccountEvent;
import event.ServerEvent;

import event.BaseEvent;

import errors.ErrorMessages;
import error.ErrorCodeMessageResolver;

import router.Router;

import navigator.ModuleNavigator;

import Fk.LocalConfig;

/**
 * Acts as the plain click listener for navigation rows and as the switch listener for toggle rows;
 * bindView decides which listener each row gets.
 */
public class AccountSecurityActivity extends LCActivity implements View.OnClickListener, UserModuleCommonItem.OnSwitchClickListener {
    private UserModuleCommonItem passwordItem;
    private UserModuleCommonItem gesturePwdLoginItem;
    private UserModuleCommonItem gesturePwdModifyItem;
    private UserModuleCommonItem fingerprintItem;
    private UserModuleCommonItem terminalManagerItem;
    private UserModuleCommonItem cloudDecodeItem;
    private UserModuleCommonItem dataLocalizationItem;
    private UserModuleCommonItem logoutDeviceItem;
    private UserModuleCommonItem logoutAccountItem;
    private UserModuleCommonItem accountInfoExportItem;
    private UserModuleCommonItem historyLoginItem;
    /**
     * Snapshot of the session user taken in initParam. onActivityResult updates and saves this
     * copy, while several handlers re-read UserSession instead.
     */
    UniUserInfo userInfo;
    /**
     * Holds the same what value, 1000, that handleFingerprintSwitch posts and onAuthFailed
     * removes; those calls use the literal rather than this field.
     */
    final int delayedCheckWhat = 1000;
    /**
     * Delivers the delayed fingerprint message. onDestroy clears its queue and sets the field to
     * null.
     */
    ActivityHandler handler;
    FingerprintManager fingerprintManager;
    /**
     * When true, afterViewBind disables the password, terminal, cloud-decode, logout-device and
     * export rows and skips the cloud-decode query.
     */
    boolean thirdPartyLogin;
    /**
     * Read from the FROM_FINGER_GUIDE intent extra; when true, the enabling flow for fingerprint
     * login starts as soon as the views are bound.
     */
    boolean fromFingerGuide;
    /**
     * Last cloud-decode state confirmed by a successful server reply.
     */
    boolean cloudDecodeOn;
    /**
     * Handles the captcha that sendVerifyCode meets on error 2033; it is created in initParam and
     * released in onDestroy.
     */
    private GeeTestLoginFlow captchaVerifier = null;

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        // Only a Facebook or Google account with no password gets the set-password title. Every
        // other user sees modify password, including those account types once hasPwd is true.
        if (!this.userInfo.isHasPwd() && (UniAccountUniversalInfo.ThirdAccountType.Facebook.type.equalsIgnoreCase(this.userInfo.getType())
                || UniAccountUniversalInfo.ThirdAccountType.Google.type.equalsIgnoreCase(this.userInfo.getType()))) {
            this.passwordItem.setItemTitle(R.string.device_manager_set_password);
        } else {
            this.passwordItem.setItemTitle(R.string.common_modify_password);
        }
        boolean gesturePwdEnabled = SecurityHelper.isLoggedIn();
        this.gesturePwdLoginItem.setSwitchSelected(gesturePwdEnabled);
        // 0 and 8 are View.VISIBLE and View.GONE, so the row for changing the gesture password
        // exists only while a gesture password is active.
        this.gesturePwdModifyItem.setVisibility(gesturePwdEnabled ? 0 : 8);
        boolean z = true;
        // Only the exact stored string open turns the switch on, so close, false or a missing
        // entry all show it off.
        boolean fpSwitch = TextUtils.equals("open", PreferenceStore.getInstance().getString("fpSwitchStatus"));
        this.fingerprintItem.setSwitchSelected(fpSwitch);
        this.fingerprintItem.setVisibility(this.fingerprintManager.isSupported() ? 0 : 8);
        this.terminalManagerItem.setVisibility(LocalConfig.Companion.provider().isLogEnabled() ? 0 : 8);
        // Data localization is offered only when the country is VN and isLogEnabled is true. z
        // starts true and becomes false when the session user is null or its proxy status is not
        // on (case ignored).
        if ("VN".equalsIgnoreCase(UserSession.getInstance().getUserInfo().getCountry()) && LocalConfig.Companion.provider().isLogEnabled()) {
            this.dataLocalizationItem.setVisibility(0);
            UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo == null || !"on".equalsIgnoreCase(userInfo.getProxyStatus())) {
                z = false;
            }
            this.dataLocalizationItem.setSwitchSelected(z);
        } else {
            this.dataLocalizationItem.setVisibility(8);
        }
        // The logout-device row is hidden whenever isLogEnabled is true; otherwise it is hidden
        // only for third-party logins.
        if (LocalConfig.Companion.provider().isLogEnabled()) {
            this.logoutDeviceItem.setVisibility(8);
        } else {
            this.logoutDeviceItem.setVisibility(this.thirdPartyLogin ? 8 : 0);
        }
        // Coming from the fingerprint guide sets fingerprintOn to true and starts authentication
        // straight away, before any tap.
        if (this.fromFingerGuide) {
            enableFingerprintAndCheck();
        }
        // Third-party users get the five rows disabled and return early, so no cloud-decode query
        // is made for them.
        if (this.thirdPartyLogin) {
            ScreenUtils.setEnabled(false, this.passwordItem, this.terminalManagerItem, this.cloudDecodeItem, this.logoutDeviceItem, this.accountInfoExportItem);
            return;
        }
        ScreenUtils.setEnabled(true, this.passwordItem, this.terminalManagerItem, this.cloudDecodeItem, this.logoutDeviceItem, this.accountInfoExportItem);
        loadCloudDecodeState();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        ((Toolbar) findViewById(R.id.toolBar)).setNavigationOnClickListener(view1 -> {
            AccountSecurityActivity.this.onBackClick(view1);
        });
        this.passwordItem = (UserModuleCommonItem) view.findViewById(R.id.bci_password_setting);
        this.gesturePwdLoginItem = (UserModuleCommonItem) view.findViewById(R.id.bci_gesture_pwd_login);
        this.gesturePwdModifyItem = (UserModuleCommonItem) view.findViewById(R.id.bci_gesture_pwd_modify);
        this.fingerprintItem = (UserModuleCommonItem) view.findViewById(R.id.bci_fingerprint_login);
        this.terminalManagerItem = (UserModuleCommonItem) view.findViewById(R.id.bci_terminal_manager);
        this.cloudDecodeItem = (UserModuleCommonItem) view.findViewById(R.id.bci_cloud_decode);
        this.dataLocalizationItem = (UserModuleCommonItem) view.findViewById(R.id.bci_data_localization);
        this.logoutDeviceItem = (UserModuleCommonItem) view.findViewById(R.id.bci_logout_device);
        this.logoutAccountItem = (UserModuleCommonItem) view.findViewById(R.id.bci_logout_account);
        this.accountInfoExportItem = (UserModuleCommonItem) view.findViewById(R.id.bci_account_info_export);
        this.historyLoginItem = (UserModuleCommonItem) view.findViewById(R.id.bci_history_login_info);
        // Plain rows go to onClick and toggle rows to onCommonSwitchClick; the history and
        // logout-account rows take clicks but afterViewBind never disables them.
        this.passwordItem.setOnClickListener(this);
        this.gesturePwdLoginItem.setOnSwitchClickListener(this);
        this.gesturePwdModifyItem.setOnClickListener(this);
        this.fingerprintItem.setOnSwitchClickListener(this);
        this.terminalManagerItem.setOnClickListener(this);
        this.historyLoginItem.setOnClickListener(this);
        this.cloudDecodeItem.setOnSwitchClickListener(this);
        this.dataLocalizationItem.setOnSwitchClickListener(this);
        this.logoutDeviceItem.setOnClickListener(this);
        this.logoutAccountItem.setOnClickListener(this);
        this.accountInfoExportItem.setOnClickListener(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initParam(Bundle savedInstanceState) {
        super.initParam(savedInstanceState);
        // With no session user the activity finishes and returns before any other field is set, so
        // handler, fingerprintManager and captchaVerifier stay null; onDestroy checks for this.
        this.userInfo = UserSession.getInstance().getUserInfo();
        if (this.userInfo == null) {
            finish();
            return;
        }
        this.fromFingerGuide = getIntent().getBooleanExtra("FROM_FINGER_GUIDE", false);
        this.thirdPartyLogin = UserSession.getInstance().isThirdPartyUser();
        this.handler = new ActivityHandler(this);
        this.fingerprintManager = new FingerprintManager(getApplicationContext());
        // The manager is initialized here because afterViewBind and handleFingerprintSwitch query
        // isSupported and hasEnrolled on it.
        this.fingerprintManager.initialize();
        // The verifier is bound to the SetUserPassword usage, matching the verification info built
        // for the password flow. A failed captcha does nothing, so the user stays on this screen.
        captchaVerifier = new GeeTestLoginFlow(this, UniAccountUniversalInfo.Usage.SetUserPassword, new ActionCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                // Resends with the verifyInfo and verifyType fields, not with the arguments of the
                // call that hit the captcha. Both options of the sheet and sendVerificationCode
                // set these fields before sending.
                sendVerifyCode(verifyInfo, verifyType);
            }
        });
    }

    /**
     * Shared state for the set-password code request. The sheet options and sendVerificationCode
     * set it before every sendVerifyCode call, and the captcha success callback reads it back to
     * resend.
     */
    int verifyType;
    UniAccountUniversalInfo verifyInfo;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A successful request 2 opens the terminal management page. A
        // successful 4097, the code used by startSetPassword, marks the cached user as having a
        // password, saves it and switches the title to modify password.
        if (2 == requestCode && -1 == resultCode) {
            UserSession.getInstance().openTerminalManagePage(this);
        } else if (4097 == requestCode && -1 == resultCode && this.userInfo != null) {
            this.userInfo.setHasPwd(true);
            UserSession.getInstance().saveUserInfo(this.userInfo);
            this.passwordItem.setItemTitle(R.string.common_modify_password);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Routes row taps by view id; ids that match no branch only reach the tracking call at the
        // end.
        int viewId = view.getId();
        if (viewId == R.id.bci_password_setting) {
            // Re-reads the session user. A passwordless Facebook or Google account must verify by
            // code first. If it lacks a phone or an email, a single-channel confirm dialog is
            // shown; with both set, a sheet lets the user choose. Everyone else goes straight to
            // the password change screen.
            UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (!userInfo.isHasPwd()
                    && (UniAccountUniversalInfo.ThirdAccountType.Facebook.type.equalsIgnoreCase(userInfo.getType())
                    || UniAccountUniversalInfo.ThirdAccountType.Google.type.equalsIgnoreCase(userInfo.getType()))) {
                if (TextUtils.isEmpty(userInfo.getPhone()) || TextUtils.isEmpty(userInfo.getEmail())) {
                    showSendCodeDialog();
                } else {
                    showChangeAccountSheet();
                }
            } else {
                gotoUpdatePassword();
            }
        } else if (viewId == R.id.bci_gesture_pwd_modify) {
            // gestureType 2 opens the gesture screen for changing an existing gesture password.
            Router.getInstance().build("/UserModule/activity/GestureLockActivity").withInt("gestureType", 2).navigate(this);
        } else if (viewId == R.id.bci_terminal_manager) {
            checkTerminalManage();
        } else if (viewId == R.id.bci_history_login_info) {
            ConfigManager.Companion.getInstance().openLoginHistory();
        } else if (viewId == R.id.bci_logout_device) {
            startActivity(new Intent(this, CancelDevicesActivity.class));
        } else if (viewId == R.id.bci_logout_account) {
            // Loading stays visible while the module action is dispatched and is dismissed on
            // either callback, success or failure.
            showLoading();
            ActionHelper.doAction(this, "ims://common/startModule?&moduleKey=Mine&moduleName=AccountCancel-Home&debug=false&unpack=true", new Callback<Object>() {
                @Override
                public void onFail(String s, String s1) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(Object o) {
                    dismissLoading();
                }
            });
        } else if (viewId == R.id.bci_account_info_export) {
            // Same pattern as the logout-account row, with a different module name.
            showLoading();
            ActionHelper.doAction(this, "ims://common/startModule?&moduleKey=Mine&moduleName=ExportInfo&debug=false&unpack=true", new Callback<Object>() {
                @Override
                public void onFail(String s, String s1) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(Object o) {
                    dismissLoading();
                }
            });
        }
        // Runs for every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCommonSwitchClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bci_gesture_pwd_login) {
            // Selected opens the gesture screen with type 3. Otherwise, if
            // SecurityHelper.isLoggedIn is already true, the switch and the modify row are simply
            // restored; if not, type 0 opens gesture setup.
            if (this.gesturePwdLoginItem.isSwitchSelected()) {
                Router.getInstance().build("/UserModule/activity/GestureLockActivity").withInt("gestureType", 3).navigate(this);
            } else if (SecurityHelper.isLoggedIn()) {
                this.gesturePwdLoginItem.setSwitchSelected(true);
                this.gesturePwdModifyItem.setVisibility(0);
            } else {
                Router.getInstance().build("/UserModule/activity/GestureLockActivity").withInt("gestureType", 0).navigate(this);
            }
        } else if (viewId == R.id.bci_fingerprint_login) {
            // The target state is the opposite of the current switch, e.g. an unselected switch
            // sets fingerprintOn to true and starts enabling.
            this.fingerprintOn = !this.fingerprintItem.isSwitchSelected();
            handleFingerprintSwitch();
        } else if (viewId == R.id.bci_cloud_decode) {
            // Turning cloud decode off needs confirmation in a dialog; turning it on sends the
            // request directly.
            if (this.cloudDecodeItem.isSwitchSelected()) {
                showCloudDecodeDialog();
                return;
            }
            switchCloudDecode(true);
        } else if (viewId == R.id.bci_data_localization) {
            // When the proxy status is on, turning it off is immediate; turning it on first shows
            // the confirmation dialog.
            UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null && "on".equalsIgnoreCase(userInfo.getProxyStatus())) {
                switchDataLocalization(false);
            } else {
                showDataLocalizationDialog();
            }
        }
    }

    /**
     * Runs when message 1000 fires, 200 ms after fingerprint authentication starts, unless
     * onAuthFailed or onDestroy removed it first. It opens the decode settings.
     */
    void onHandlerTick() {
        ModuleNavigator.openDecodeSettings(this);
    }

    /**
     * Holds the activity weakly so a pending delayed message does not keep a destroyed screen
     * alive. handleMessage ignores msg.what and does nothing once the activity has been collected.
     */
    static class ActivityHandler extends Handler {
        WeakReference<AccountSecurityActivity> activityRef;

        public ActivityHandler(AccountSecurityActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountSecurityActivity activity;
            super.handleMessage(msg);
            if (this.activityRef != null && (activity = this.activityRef.get()) != null) {
                activity.onHandlerTick();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void checkTerminalManage() {
        showLoading();
        UserSession.getInstance().refreshUserInfo(new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                // Replies that arrive after the screen started finishing are dropped, loading
                // included.
                if (!AccountSecurityActivity.this.isFinishing()) {
                    AccountSecurityActivity.this.dismissLoading();
                    UniUserInfo userInfo = null;
                    if (msg.what == 1) {
                        Object obj = msg.obj;
                        if (obj instanceof UniUserInfo) {
                            userInfo = (UniUserInfo) obj;
                        }
                    } else {
                        userInfo = UserSession.getInstance().getUserInfo();
                    }
                    if (userInfo == null || !userInfo.isTerminalManageState()) {
                        CreditTerminalManageActivity.Companion.startWithUserName(AccountSecurityActivity.this, 0, "", 2, false);
                    } else {
                        UserSession.getInstance().openTerminalManagePage(AccountSecurityActivity.this);
                    }
                }
            }
        });
    }

    /**
     * String last written to the fpSwitchStatus preference by this screen.
     */
    String fingerprintStatus = "close";
    /**
     * Target state of the fingerprint switch, set before handleFingerprintSwitch and read by
     * saveFingerprintStatus.
     */
    boolean fingerprintOn;

    /**
     * Turning on needs hardware support and an enrolled fingerprint; a failed check shows a toast
     * and leaves the switch and the preference as they were. Turning off hands over to the
     * FORBIT_FINGERPRINT module. The preference is saved here only when a FINGERPRINT_CLOSED event
     * reaches onMessageEvent.
     */
    private void handleFingerprintSwitch() {
        if (this.fingerprintOn) {
            if (this.fingerprintManager.isSupported()) {
                if (!this.fingerprintManager.hasEnrolled()) {
                    showToast(R.string.not_set_touch_id_open);
                    return;
                }
                // Each outcome is broadcast on EventBus. Only onSucceed saves the open state and
                // shows the success toast.
                this.fingerprintManager.authenticate(5, new FingerprintAuthenticator.AuthCallback() {
                    @Override
                    public void onAuthResult(boolean authResult) {
                        EventBus.getDefault().post(new AccountEvent(AccountEvent.FINGERPRINT_VERIFIED));
                    }

                    @Override
                    public void onAuthError(int errorCode) {
                        EventBus.getDefault().post(new AccountEvent(AccountEvent.FINGERPRINT_ERROR));
                    }

                    @Override
                    public void onSucceed() {
                        AccountSecurityActivity.this.showToast(R.string.common_open_success);
                        AccountSecurityActivity.this.saveFingerprintStatus();
                        EventBus.getDefault().post(new AccountEvent(AccountEvent.FINGERPRINT_OPENED));
                    }

                    @Override
                    public void onAuthFailed() {
                        AccountSecurityActivity.this.handler.removeMessages(1000);
                        AccountSecurityActivity.this.showToast(R.string.multi_verify_error_try_later);
                        EventBus.getDefault().post(new AccountEvent(AccountEvent.FINGERPRINT_FAILED));
                    }
                });
                // Posted after authenticate returns, so onHandlerTick runs 200 ms later unless the
                // message is removed first.
                this.handler.sendEmptyMessageDelayed(1000, 200);
                return;
            }
            showToast(R.string.user_fingerprint_not_support_fingerprint);
            return;
        }
        ModuleNavigator.openModule(this, "FORBIT_FINGERPRINT");
    }

    /**
     * Opens the password change screen for users who already have a password.
     */
    private void gotoUpdatePassword() {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        intent.putExtra("password", "123456");
        startActivity(intent);
    }

    /**
     * Lets a user who has both a phone and an email choose where the code goes. Taps outside and
     * the back key cannot close the sheet, so only its three options do, and each one cancels it
     * after acting.
     */
    private void showChangeAccountSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.transparet_dialog);
        View content = LayoutInflater.from(this).inflate(R.layout.export_diaolog_bottom_sheet, null);
        content.findViewById(R.id.email_tv).setOnClickListener(v -> {
            // The email option requests a code and sets verifyInfo and verifyType, like the phone
            // option below.
            verifyType = FlagUtil.buildFlag(1073741824, 11);
            verifyInfo = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.SetUserPassword);
            sendVerifyCode(verifyInfo, verifyType);
            bottomSheetDialog.cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        content.findViewById(R.id.phone_tv).setOnClickListener(v -> {
            // The phone option builds its flag with 0 and passes the area code along with the
            // number.
            verifyType = FlagUtil.buildFlag(0, 11);
            verifyInfo = UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), userInfo.getAreaCode(), UniAccountUniversalInfo.Usage.SetUserPassword);
            sendVerifyCode(verifyInfo, verifyType);
            bottomSheetDialog.cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        content.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            bottomSheetDialog.cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        bottomSheetDialog.setContentView(content);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
    }

    @SuppressLint("HandlerLeak")
    void sendVerifyCode(UniAccountUniversalInfo info, int flag) {
        showLoading();
        UserSession.getInstance().sendVerificationCode(info, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isFinishing()) {
                    dismissLoading();
                    if (msg.what == 1) {
                        startVerifyFlow(AccountSecurityActivity.this, flag, info);
                        return;
                    }
                    Object obj = msg.obj;
                    if (obj instanceof BusinessException) {
                        BusinessException businessException = (BusinessException) obj;
                        int errorCode = businessException.errorCode;
                        // Errors 2026 and 2032 carry captcha data for CaptchaDialogHelper. The
                        // channel name depends on FlagUtil.getFlagType: 0 gives the phone name,
                        // any other value the email name. If the captcha data cannot be parsed,
                        // the resolved error message is shown.
                        if (errorCode == 2026 || errorCode == 2032) {
                            CaptchaInfo.CaptchaData data = CommonUtils.INSTANCE.parseCaptchaData(businessException.data);
                            if (data != null) {
                                String channel = FlagUtil.getFlagType(flag) == 0 ? "GetValidCodeToPhone" : "GetValidCodeToEmail";
                                CaptchaDialogHelper.showCaptchaDialog(AccountSecurityActivity.this, channel, data);
                                return;
                            }
                            showToast(ErrorCodeMessageResolver.resolve(businessException, AccountSecurityActivity.this));
                        } else if (errorCode != 2033) {
                            showToast(ErrorCodeMessageResolver.resolve(businessException, AccountSecurityActivity.this));
                        } else {
                            // Error 2033 passes the captcha data to captchaVerifier, which
                            // verifies against the account; on success it resends using verifyInfo
                            // and verifyType.
                            CaptchaInfo.CaptchaData data2 = CommonUtils.INSTANCE.parseCaptchaData(businessException.data);
                            if (data2 != null) {
                                captchaVerifier.onCaptchaData(data2);
                                captchaVerifier.verify(info.getAccount());
                                return;
                            }
                            showToast(ErrorCodeMessageResolver.resolve(businessException, AccountSecurityActivity.this));
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes the verification flag and info under request code 4097, which onActivityResult
     * checks.
     */
    private void startSetPassword(int flag, UniAccountUniversalInfo info) {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("password", "123456");
        intent.putExtra("USER_VERIFICATION_TYPE", flag);
        intent.putExtra("USER_VERIFICATION_PARAMETER", info);
        startActivityForResult(intent, 4097);
    }

    /**
     * Static bridge that the anonymous handler in sendVerifyCode uses to reach the private
     * startSetPassword.
     */
    static void startVerifyFlow(AccountSecurityActivity activity, int verifyType, UniAccountUniversalInfo verifyInfo) {
        activity.startSetPassword(verifyType, verifyInfo);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof ServerEvent) {
            int code = Integer.parseInt(event.getValue());
            if (5720 == code) {
                if (SecurityHelper.isLoggedIn()) {
                    this.gesturePwdLoginItem.setSwitchSelected(true);
                    this.gesturePwdModifyItem.setVisibility(0);
                    return;
                }
                this.gesturePwdLoginItem.setSwitchSelected(false);
                this.gesturePwdModifyItem.setVisibility(8);
            } else if (5722 == code) {
                this.gesturePwdLoginItem.setSwitchSelected(false);
                this.gesturePwdModifyItem.setVisibility(8);
            }
        } else if (event instanceof AccountEvent) {
            String eventType = event.getValue();
            // Starts listening only if initParam created the manager.
            if (AccountEvent.FINGERPRINT_AUTH_START.equals(eventType)) {
                if (this.fingerprintManager != null) {
                    this.fingerprintManager.startListening();
                }
            } else if (AccountEvent.FINGERPRINT_CLOSED.equals(eventType)) {
                saveFingerprintStatus();
                showToast(R.string.common_close_success);
            } else if (AccountEvent.FINGERPRINT_VERIFY_FAILED.equals(eventType)) {
                this.fingerprintItem.setSwitchSelected(false);
                this.fingerprintStatus = "false";
                PreferenceStore.getInstance().putString("fpSwitchStatus", this.fingerprintStatus);
                showToast(R.string.common_verify_failed);
            }
        }
    }

    /**
     * Starts the enabling path without a tap, the same as tapping an unselected fingerprint
     * switch.
     */
    private void enableFingerprintAndCheck() {
        this.fingerprintOn = true;
        handleFingerprintSwitch();
    }

    /**
     * Maps fingerprintOn to open or close, stores it under fpSwitchStatus and updates the switch
     * to match. On the enabling path this runs only from onSucceed, so the switch shows on only
     * after authentication succeeds.
     */
    private void saveFingerprintStatus() {
        this.fingerprintStatus = this.fingerprintOn ? "open" : "close";
        PreferenceStore.getInstance().putString("fpSwitchStatus", this.fingerprintStatus);
        this.fingerprintItem.setSwitchSelected(this.fingerprintOn);
    }

    @SuppressLint("StringFormatInvalid")
    private void showSendCodeDialog() {
        String sendCodeTip;
        UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            sendCodeTip = getString(R.string.user_send_Verification_code_tip) + " " + StringUtils.maskMiddle(userInfo.getPhone(), userInfo.getAreaCode());
        } else {
            sendCodeTip = getString(R.string.user_send_Verification_code_tip) + " " + StringUtils.maskEmail(userInfo.getEmail());
        }
        String sendCodeTip2 = sendCodeTip;
        ArrayList<CommonDialogBtnInfo> btnList = new ArrayList<>();
        btnList.add(CommonDialogBtnInfo.Companion.cancelButton(getString(R.string.common_cancel), null));
        btnList.add(CommonDialogBtnInfo.Companion.confirmButton(getString(R.string.common_confirm), fragment -> sendVerificationCode(fragment)));
        DialogHelper.showDialog(this, builder -> buildSendCodeDialog(sendCodeTip2, btnList, builder));
    }

    /**
     * Confirm turns data localization on through onDataLocalizationConfirmed; cancel passes no
     * action.
     */
    private void showDataLocalizationDialog() {
        ArrayList<CommonDialogBtnInfo> btnList = new ArrayList<>();
        btnList.add(CommonDialogBtnInfo.Companion.cancelButton(getString(R.string.common_cancel), null));
        btnList.add(CommonDialogBtnInfo.Companion.confirmButton(getString(R.string.mobile_common_confirm), fragment -> {
            onDataLocalizationConfirmed(fragment);
            return null;
        }));
        DialogHelper.showDialog(this, builder -> {
            buildDataLocalizationDialog(btnList, builder);
            return null;
        });
    }

    /**
     * Returns null where the Kotlin callback type expects Unit.
     */
    private Unit onDataLocalizationConfirmed(BaseDialogFragment baseDialogFragment) {
        switchDataLocalization(true);
        return null;
    }

    /**
     * Confirm calls disableCloudDecode, so the switch stays on unless the user accepts the
     * authorization notice.
     */
    private void showCloudDecodeDialog() {
        ArrayList<CommonDialogBtnInfo> btnList = new ArrayList<>();
        btnList.add(CommonDialogBtnInfo.Companion.cancelButton(getString(R.string.common_cancel), null));
        btnList.add(CommonDialogBtnInfo.Companion.confirmButton(getString(R.string.device_manager_audio_encode_control_new_ctip), fragment -> {
            disableCloudDecode(fragment);
            return null;
        }));
        DialogHelper.showDialog(this, builder -> {
            buildServiceAuthDialog(btnList, builder);
            return null;
        });
    }

    /**
     * Each dialog builder sets a title, a message and the button list prepared by its caller, then
     * returns null for the Kotlin Unit type.
     */
    private Unit buildDataLocalizationDialog(ArrayList<CommonDialogBtnInfo> btnList, CommonDialogBuilder builder) {
        builder.setTitle(getString(R.string.me_settings_data_localization_popup_title))
                .setMessage(getString(R.string.me_settings_data_localization_popup_txt))
                .setButtons(btnList);
        return null;
    }

    private Unit buildSendCodeDialog(String sendCodeTip, ArrayList<CommonDialogBtnInfo> btnList, CommonDialogBuilder builder) {
        builder.setTitle(getString(R.string.common_notice))
                .setMessage(sendCodeTip)
                .setButtons(btnList);
        return null;
    }

    private Unit buildServiceAuthDialog(ArrayList<CommonDialogBtnInfo> btnList, CommonDialogBuilder builder) {
        builder.setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.service_authorization_title))
                .setButtons(btnList);
        return null;
    }

    /**
     * The phone takes priority over the email when both are set. The shared fields are set before
     * sending, so a captcha retry resends the same channel.
     */
    private Unit sendVerificationCode(BaseDialogFragment fragment) {
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            verifyType = FlagUtil.buildFlag(0, 11);
            verifyInfo = UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), userInfo.getAreaCode(), UniAccountUniversalInfo.Usage.SetUserPassword);
        } else {
            verifyType = FlagUtil.buildFlag(1073741824, 11);
            verifyInfo = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.SetUserPassword);
        }
        sendVerifyCode(verifyInfo, verifyType);
        return null;
    }

    @SuppressLint("HandlerLeak")
    private void loadCloudDecodeState() {
        cloudDecodeItem.setLoadingVisible(true);
        UserSession.getInstance().queryCloudDecode(new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isFinishing()) {
                    cloudDecodeItem.setLoadingVisible(false);
                    if (msg.what == 1 && msg.arg1 == 0) {
                        Boolean settingOn = (Boolean) msg.obj;
                        cloudDecodeOn = settingOn;
                        cloudDecodeItem.setSwitchSelected(settingOn);
                    } else {
                        Object obj = msg.obj;
                        if (obj instanceof BusinessException) {
                            showToast(ErrorMessages.getMessage((BusinessException) obj, AccountSecurityActivity.this));
                        }
                    }
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void switchCloudDecode(boolean enable) {
        cloudDecodeItem.setLoadingVisible(true);
        UserSession.getInstance().updateCloudDecode(enable, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isFinishing()) {
                    cloudDecodeItem.setLoadingVisible(false);
                    if (msg.what == 1 && msg.arg1 == 0) {
                        if ((Boolean) msg.obj) {
                            cloudDecodeOn = enable;
                            cloudDecodeItem.setSwitchSelected(cloudDecodeOn);
                        }
                    } else {
                        Object obj = msg.obj;
                        if (obj instanceof BusinessException) {
                            showToast(ErrorMessages.getMessage((BusinessException) obj, AccountSecurityActivity.this));
                        }
                    }
                }
            }
        });
    }

    /**
     * onBeforeCall and onAfterCall wrap the request with the row spinner. On success the session
     * user's proxy status becomes on or off and is saved, and afterViewBind and
     * onCommonSwitchClick read it from there. Enabling also launches AppApi's page with an empty
     * Bundle. Failures go to the superclass handler.
     */
    private void switchDataLocalization(boolean enable) {
        UserModel.getInstance().setProxy(enable, new MessageFailureInterceptor<Boolean>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                dataLocalizationItem.setLoadingVisible(false);
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                dataLocalizationItem.setLoadingVisible(true);
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
                userInfo.setProxyStatus(enable ? "on" : "off");
                UserSession.getInstance().saveUserInfo(userInfo);
                dataLocalizationItem.setSwitchSelected(enable);
                if (enable) {
                    AppApi.provider.getInstance().launchPage(AccountSecurityActivity.this, new Bundle());
                }
            }
        });
    }

    /**
     * Confirm callback of the cloud-decode dialog. Any exception thrown while starting the request
     * is printed and swallowed, so the callback still returns.
     */
    private Unit disableCloudDecode(BaseDialogFragment dialog) {
        try {
            switchCloudDecode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (captchaVerifier != null) {
            captchaVerifier.release();
        }
        dismissLoading();
    }
}
