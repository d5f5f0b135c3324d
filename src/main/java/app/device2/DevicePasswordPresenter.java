/*
 * Drives a device password screen. Choosing modify or reset shows a password input, and
 * submitPassword then opens the password setting page or runs a reset request. sendValidCode and
 * verifyCode start asynchronous model calls whose results arrive in ViewHandler subclasses.
 * initFromIntent must run first, because openPasswordPage, verifyCode, isDeviceEncrypted,
 * startResetPassword and openResetPage all read deviceInfo. A captcha demand during sendValidCode
 * saves the account and phone flag and shows a captcha, and the helper's success callback calls
 * sendValidCode again with that flag. Each running request is kept in a field so unInit can cancel
 * it and release the model.
 */
package app.device2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import authority.ChannelRecordAuthority;
import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.VerifyEncryptInfo;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;

import app.config2.ServerSettings;
import app.device.view.BundleView;
import app.device.view.NameEditView;
import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import error.ErrorCodeMessageResolver;
import handler.ReportingHandler;
import handler.ViewHandler;
import app.provider.ProviderLocator;
import util.AuthUtils;

public class DevicePasswordPresenter <T extends BundleView, F extends DeviceApi> extends com.lc.base.BasePresenter2<T> implements NameEditView {
    /**
     * Created here and cast to F; unInit sets it to null, so presenter calls after unInit would
     * find no model.
     */
    protected F model = (F) new DeviceManagerModel();
    /**
     * Set by onModifyPasswordSelected and onResetPasswordSelected; decides what submitPassword
     * does with the entered text.
     */
    private boolean isModifyMode;
    private DHChannel channelInfo;
    private DHDevice deviceInfo;
    /**
     * Account info saved together with isPendingVerify when the server demands a captcha.
     */
    private UniAccountUniversalInfo accountInfo;
    /**
     * Phone-or-email choice remembered across a captcha, so the retry after onSuccess asks for the
     * code by the same route.
     */
    private boolean isPendingVerify;
    private com.mm.android.devicemodule.devicemanager.helper.CaptchaHelper passwordHelper = null;
    ReportingHandler verifyTask;
    ReportingHandler sendCodeTask;
    ReportingHandler resetTask;

    public DevicePasswordPresenter(T view) {
        super(view);
        // Needs the view's context, so the view must be available at construction; onSuccess
        // repeats the code request with the remembered flag, and onFailure leaves the screen
        // unchanged.
        passwordHelper = new com.mm.android.devicemodule.devicemanager.helper.CaptchaHelper(getView().getContext(), UniAccountUniversalInfo.Usage.ResetCustomPassword, new com.mm.android.devicemodule.devicemanager.helper.CaptchaHelper.Callback() {
            @Override
            public void onSuccess() {
                DevicePasswordPresenter.this.sendValidCode(isPendingVerify);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onModifyPasswordSelected() {
        isModifyMode = true;
        getView().showPasswordInput();
    }

    @Override
    public void submitPassword(String password) {
        // In modify mode the entered text goes into the page bundle under COMMON_ACCESSTOKEN; in
        // reset mode it is sent as the reset token.
        if (isModifyMode) {
            openPasswordPage(DeviceConstant.PasswordType.ModifyPassword.name(), password);
        } else {
            startResetPassword(password);
        }
    }

    @Override
    public void onSettingPasswordSelected() {
        if (!DeviceUtils.isNewPasswordSetting()) {
            openPasswordPage(DeviceConstant.PasswordType.SettingPassword.name(),
                    null);
        } else {
            openPasswordPage(DeviceConstant.PasswordType.SettingPassword.name(),
                    null);
        }
    }

    @Override
    public void onResetPasswordSelected() {
        isModifyMode = false;
        getView().showPasswordInput();
    }

    @Override
    public void sendValidCode(boolean isPhone) {
            // A null account, from no logged-in user or a user with neither phone nor email, still
            // builds the handler but skips the request and only hides the loading indicator.
            UniAccountUniversalInfo info = buildAccountInfo(isPhone);
            getView().showLoading();
            sendCodeTask = new ViewHandler(getView()) {
                @Override
                protected void onViewActive() {
                    getView().dismissLoading();
                }

                @Override
                public void refresh() {
                    getView().showLoading();
                }

                @Override
                protected void handleViewMessage(Message msg) {
                    // Results arriving after the view is no longer active are dropped.
                    if (!getView().isViewActive()) {
                        return;
                    }
                    switch (msg.what) {
                        // what 1 is success: continue to the reset page with the same account info
                        // and flag.
                        case 1:
                            openResetPage(info, isPhone);
                            break;
                        default:
                            // Every other what is treated as failure, and obj is read as a
                            // BusinessException.
                            BusinessException exception = (BusinessException) msg.obj;
                            switch (exception.errorCode) {
                                // Codes 2026 and 2032 report a code error to the view, tagged by
                                // whether the account is email or phone.
                                case 2026:
                                case 2032:
                                    getView().onValidCodeError(info.getAccountType() == UniAccountUniversalInfo.AccountType.Email ? "GetValidCodeToEmail" : "GetValidCodeToPhone");
                                    break;
                                // Code 2033 carries captcha data in exception.data; if it parses,
                                // the captcha is shown and its success repeats this request,
                                // otherwise the resolved error message is shown.
                                case 2033:
                                    accountInfo = info;
                                    isPendingVerify = isPhone;
                                    CaptchaInfo.CaptchaData captchaData = app.captcha.CaptchaHolder.CaptchaParser.parseCaptchaData(exception.data);
                                    if (captchaData != null) {
                                        passwordHelper.setCaptchaData(captchaData);
                                        passwordHelper.showCaptcha(info.getAccount());
                                    } else {
                                        getView().showToast(ErrorCodeMessageResolver.resolve(exception, getView().getContext()));
                                    }
                                    break;
                                default:
                                    getView().showToast(ErrorCodeMessageResolver.resolve(exception, getView().getContext()));
                                    break;
                            }

                    }
                }
            };
            if (info != null) {
                model.setAccountSync(false, info, sendCodeTask);
            } else {
                getView().dismissLoading();
            }
    }

    @Override
    public void verifyCode(String code) {
        getView().showLoading();
        // Derives a token from the configured secret key, the entered code and the device id; only
        // this token is passed to the model.
        String token = AuthUtils.signHmac(ServerSettings.getInstance().getSecretKey(), code, deviceInfo.getDeviceId());
        verifyTask = new ViewHandler(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (getView().isViewActive()) {
                    // Success delivers a VerifyEncryptInfo whose validity and access token go to
                    // the view; a failure whose obj is not a BusinessException produces no
                    // feedback.
                    if (msg.what == 1) {
                        VerifyEncryptInfo verifyInfo = (VerifyEncryptInfo) msg.obj;
                        getView().onVerifyResult(verifyInfo.isValid(), verifyInfo.getAccessToken());
                    } else if (msg.obj instanceof BusinessException) {
                        BusinessException exception = (BusinessException) msg.obj;
                        getView().onVerifyError(ErrorCodeMessageResolver.resolve(exception, getView().getContext()));
                    }

                }
            }
        };
        model.setStorageMode(deviceInfo.getDeviceId(), token, verifyTask);
    }

    @Override
    public boolean isDeviceEncrypted() {
        return ChannelRecordAuthority.supportsEncryption(deviceInfo);
    }

    /**
     * token may be null, as onSettingPasswordSelected passes, in which case COMMON_ACCESSTOKEN
     * holds null.
     */
    public void openPasswordPage(String passwordType, String token) {
        Bundle info = new Bundle();
        info.putString("device_id", deviceInfo.getDeviceId());
        info.putString("password_type", passwordType);
        info.putString("COMMON_ACCESSTOKEN", token);
        getView().openPasswordSetting(info);
    }

    @Override
    public void initFromIntent(Intent intent) {
        super.initFromIntent(intent);
        // Without extras nothing is set and deviceInfo stays null.
        if(intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Missing ids become empty strings before they are used for cache lookups.
            String deviceId = bundle.containsKey("device_id") ? bundle.getString("device_id") : "";
            String channelId = bundle.containsKey("channel_id") ? bundle.getString("channel_id") : "";
            // A serialized DEVICE_INFO extra takes precedence over the cache; if the cache has no
            // device either, the custom-encrypt flag is not sent to the view.
            deviceInfo = bundle.containsKey("DEVICE_INFO") ? (DHDevice) intent.getSerializableExtra("DEVICE_INFO") : ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            if(null != deviceInfo) {
                // Compares the device's encrypt mode with custom ignoring case; a null mode gives
                // false.
                getView().setCustomEncrypt(DHDevice.EncryptMode.custom.name().equalsIgnoreCase(deviceInfo.getEncryptMode()));
            }
            // Channel follows the same rule: a serialized CHANNEL_INFO extra first, the cache
            // otherwise.
            if (bundle.containsKey("CHANNEL_INFO")) {
                channelInfo = (DHChannel)intent.getSerializableExtra("CHANNEL_INFO");
            } else {
                channelInfo = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            }

        }
    }

    /**
     * Shows progress until the view is active again; success (what 1) tells the view the device is
     * no longer custom-encrypted, while a null message or any other what shows a generic failure
     * toast.
     */
    private void startResetPassword(String resetToken) {
        getView().showResetProgress(true);
        resetTask = new ViewHandler(getView()) {
            @Override
            public void handleViewMessage(Message msg) {
                if (msg != null && msg.what == 1) {
                    getView().setCustomEncrypt(false);
                } else {
                    getView().showToast(R.string.mobile_common_bec_operate_fail);
                }
            }
            @Override
            protected void onViewActive() {
                getView().showResetProgress(false);
            }
            @Override
            public void refresh() {
                getView().showResetProgress(true);
            }
        };
        // The reset request goes through model.getDistance with the device id and the entered
        // token.
        model.getDistance(deviceInfo.getDeviceId(), resetToken, resetTask);
    }


    /**
     * Picks phone or email from the current user: with both, isPhone decides; with only one, that
     * one is used whatever isPhone says; with neither or no user, null. Example: a user with only
     * an email and isPhone true still gets email info.
     */
    private UniAccountUniversalInfo buildAccountInfo(boolean isPhone) {
        UniUserInfo loginInfo = model.getCurrentUser();
        if (loginInfo != null) {
            if (!TextUtils.isEmpty(loginInfo.getPhone()) && !TextUtils.isEmpty(loginInfo.getEmail())) {
                if (isPhone) {
                    return UniAccountUniversalInfo.createChangePhoneInfo(loginInfo.getPhone(), loginInfo.getAreaCode(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
                } else {
                    return UniAccountUniversalInfo.createChangeEmailInfo(loginInfo.getEmail(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
                }
            }else if (!TextUtils.isEmpty(loginInfo.getPhone())) {
                    return UniAccountUniversalInfo.createChangePhoneInfo(loginInfo.getPhone(), loginInfo.getAreaCode(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }else if (!TextUtils.isEmpty(loginInfo.getEmail())) {
                return UniAccountUniversalInfo.createChangeEmailInfo(loginInfo.getEmail(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }
        }
        return null;
    }

    /**
     * useVerificationCode is stored as IS_USE_PHONE_EMAIL; the caller passes the same flag that
     * chose phone or email when info was built.
     */
    private void openResetPage(UniAccountUniversalInfo info, boolean useVerificationCode) {
        Bundle resetPasswordBundle = new Bundle();
        resetPasswordBundle.putString("device_id", deviceInfo.getDeviceId());
        resetPasswordBundle.putString("password_type", DeviceConstant.PasswordType.ForgetPassword.name());
        resetPasswordBundle.putSerializable("ACCOUNT_INFO", info);
        resetPasswordBundle.putBoolean("IS_USE_PHONE_EMAIL", useVerificationCode);
        getView().openResetPassword(resetPasswordBundle);
    }

    @Override
    public void unInit() {
        // Releases the model and calls setCancelled on each pending handler; every field is then
        // nulled, so a second call does nothing.
        if (model != null) {
            model.unInit();
            model = null;
        }
        if (verifyTask != null) {
            verifyTask.setCancelled();
            verifyTask = null;
        }
        if (sendCodeTask != null) {
            sendCodeTask.setCancelled();
            sendCodeTask = null;
        }
        if (resetTask != null) {
            resetTask.setCancelled();
            resetTask = null;
        }
    }
}
