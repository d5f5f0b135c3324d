/*
 * Screen that shows whether video encryption is on for one device and lets the user turn it on or
 * off, change the password or recover it. The device is looked up from the "device_id" extra, and
 * clicks on the title, switch image and password texts go to a VideoEncryptionPresenter built with
 * this fragment. Turning encryption off and modifying the password both open a password dialog
 * first. A confirmed password is checked over the network and the returned access token is kept.
 * isUpdatingPassword then decides whether encryption is closed or the modify-password screen
 * opens. Turning encryption on goes through a risk dialog to the set-password screen, and only its
 * OK result marks the switch on.
 */
package com.mm.android.olddevicemodule.view.encryption;

import plugin.PlayerPlugin;

import listener.AnimatorEndListener;

import play.CacheKeys;
import play.PlayNetworkCallback;

import presenter.VideoEncryptionPresenter;

import ptz.PtzLogger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lib.ui.widget.CommonTitle;
import com.lc.stl.exception.BusinessException;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.olddevicemodule.R;
import com.mm.android.olddevicemodule.base.DeviceBaseFragment;
import com.mm.android.olddevicemodule.db.Device;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.EncryptionPasswordActivity;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.VerifyEncryptInfo;

import app.device4.PasswordManager;

import app.provider.ProviderLocator;

import rx.Observable;
import rx.Subscriber;

import loading.LoadingDialogHelper;

public class VideoEncryptionFragment extends DeviceBaseFragment implements PtzLogger, VideoEncryptInputDialog.InputListener {

    private CommonTitle titleBar;
    private TextView cloudPasswordTitle;
    private ImageView encryptionImage;
    private TextView encryptionTip;
    private LinearLayout passwordFunctionLayout;
    private TextView modifyPasswordText;
    private TextView forgetPasswordText;
    private Device device;
    private String devSN;
    // 保存accessToken是为了既能开关加密与修改密码，也能传递给修改密码界面
    private String accessToken;
    /**
     * Created only when the device is found, so when it is missing no click listeners are attached
     * and the screen stays inert.
     */
    private VideoEncryptionPresenter titleClickListener;
    private VideoEncryptInputDialog inputDialog;
    /**
     * Chooses what happens after a successful verification: true opens the modify screen, false
     * closes encryption.
     */
    private boolean isUpdatingPassword;
    /**
     * Copied from the device. The value 1 shows the switch as on; it stays 0 when no device was
     * found.
     */
    private int encryptMode;
    /**
     * Public and mutable. The onActivityResult parameter with the same name shadows it, so the
     * check there qualifies it with the class name.
     */
    public static int requestCode = 1000;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_old_device_encryption;
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        titleBar = rootView.findViewById(R.id.encryption_title);
        cloudPasswordTitle = rootView.findViewById(R.id.video_encryption_tx);
        encryptionImage = rootView.findViewById(R.id.video_encryption_img);
        encryptionTip = rootView.findViewById(R.id.video_encryption_tip);
        passwordFunctionLayout = rootView.findViewById(R.id.password_function_layout);
        modifyPasswordText = rootView.findViewById(R.id.device_settings_modify_psw_tx);
        forgetPasswordText = rootView.findViewById(R.id.device_settings_forget_psw_tx);
        loadDeviceFromIntent();
        setupViews();
    }

    private void loadDeviceFromIntent() {
        // Expects the activity to have extras. A missing id leaves devSN null, and both lookup and
        // wiring are skipped.
        devSN = getActivity().getIntent().getExtras().getString("device_id");
        if (!TextUtils.isEmpty(devSN)) {
            device = AnimatorEndListener.getInstance().getDevice(devSN);
            if (device != null) {
                titleClickListener = new VideoEncryptionPresenter(this, device);
                titleBar.setOnTitleClickListener(titleClickListener);
                encryptionImage.setOnClickListener(titleClickListener);
                modifyPasswordText.setOnClickListener(titleClickListener);
                forgetPasswordText.setOnClickListener(titleClickListener);
                encryptMode = device.getEncryptMode();
            }
        }
    }

    private void setupViews() {
        titleBar.initView(R.drawable.mobile_common_title_back,
                0, R.string.device_setting_cloud_storage_safe);
        cloudPasswordTitle.setText(R.string.device_settings_cloud_password_title);
        encryptionTip.setText(R.string.device_settings_video_encryption_tip);
        setEncryptionEnabled(encryptMode == 1);
        // The explanatory tip is hidden for single-channel devices.
        if (device != null && device.getChannelCount() == 1) {
            encryptionTip.setVisibility(View.GONE);
        }
    }

    /**
     * The image's selected state acts as the switch, and the modify/forget options are shown only
     * while it is on.
     */
    private void setEncryptionEnabled(boolean enabled) {
        encryptionImage.setSelected(enabled);
        passwordFunctionLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    // 校验输入的密码，成功后保存accessToken
    public void verifyPassword(final String password) {
        if (getActivity() != null) {
            LoadingDialogHelper.show(getActivity());
        }
        // The OnSubscribe does the network call and emits one Integer, and onResult reacts to it.
        PlayNetworkCallback.execute(new PlayerPlugin<Integer>() {
            @Override
            public void onResult(Integer result) {
                LoadingDialogHelper.dismiss();
                if (inputDialog != null && inputDialog.isVisible()) {
                    inputDialog.dismiss();
                }
                // These codes are set by call() below: 20000 means valid and 40216 means a wrong
                // password. -1, left after an exception, falls into the generic failure toast.
                if (20000 == result) {
                    // Passes the field written in call(), not a parameter, so the token must be
                    // stored before onNext.
                    onPasswordVerified(accessToken);
                } else if (40216 == result) {
                    showToast(R.string.playback_pwd_error_try_again);
                } else {
                    showToast(R.string.common_verify_failed);
                }
            }
        }, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = -1;
                // The password is transformed together with the serial number before it is sent.
                String encrypPassword = CacheKeys.encryptPassword(password, devSN);
                try {
                    VerifyEncryptInfo verifyEncryptInfo = ProviderLocator.getChannelNetProvider().verifyEncryptPassword(devSN, encrypPassword);
                    if (verifyEncryptInfo.isValid()) {
                        result = 20000;
                        accessToken = verifyEncryptInfo.getAccessToken();
                    } else {
                        result = 40216;
                    }
                } catch (BusinessException e2) {
                    e2.printStackTrace();
                }
                // Exactly one value is emitted per call, with no onCompleted.
                subscriber.onNext(result);
            }
        });
    }

    public void onPasswordVerified(final String accessToken) {
        // Dismisses again because this method is public and may be reached without going through
        // verifyPassword's callback.
        if (inputDialog != null && inputDialog.isVisible()) {
            inputDialog.dismiss();
        }
        if (isUpdatingPassword) {
            Bundle bundle = new Bundle();
            bundle.putString("password_type", DeviceConstant.PasswordType.ModifyPassword.name());
            bundle.putString("device_id", devSN);
            // The verified token goes to the modify screen so the user does not have to verify
            // again.
            bundle.putString("COMMON_ACCESSTOKEN", accessToken);
            CacheKeys.goToActivity(getActivity(), EncryptionPasswordActivity.class, bundle);
        } else {
            closeEncryption(accessToken);
        }
    }

    @Override
    public void onConfirm(int deviceCount, String password) {
        // deviceCount is ignored; only the password is verified.
        verifyPassword(password);
    }

    @Override
    public void showTip(int code) {
        showToast(code);
    }

    @Override
    public void onModifyPassword() {
        isUpdatingPassword = true;
        showInputDialog();
    }

    @Override
    public void onForgetPassword() {
        Bundle bundle = new Bundle();
        bundle.putString("password_type", DeviceConstant.PasswordType.ForgetPassword.name());
        bundle.putString("device_id", devSN);
        CacheKeys.goToActivity(getActivity(), EncryptionPasswordActivity.class, bundle);
    }

    @Override
    public void onEncryptionSwitch(boolean enable) {
        // Enabling needs no old password. Disabling does, so the flag is cleared to route the
        // later verification to closeEncryption.
        if (enable) {
            showRiskTipDialog();
        } else {
            isUpdatingPassword = false;
            showInputDialog();
        }
    }

    @Override
    public void finishPage() {
        getActivity().finish();
    }

    public void closeEncryption(final String accessToken) {
        if (getActivity() != null) {
            LoadingDialogHelper.show(getActivity());
        }
        PlayNetworkCallback.execute(new PlayerPlugin<Integer>() {
            @Override
            public void onResult(Integer result) {
                LoadingDialogHelper.dismiss();
                // The switch is turned off on screen only when the device confirmed closing.
                if (20000 == result) {
                    showToast(R.string.common_close_success);
                    setEncryptionEnabled(false);
                } else {
                    showToast(R.string.common_close_failed);
                }
            }
        }, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = -1;
                try {
                    boolean b = ProviderLocator.getDeviceNetProvider().closeDeviceEncryption(devSN, accessToken,
                            15000);
                    if (b) {
                        result = 20000;
                        // After a successful close, the cached encrypt mode is set to the
                        // lower-cased DEFAULT name and the stored cloud key for this serial is
                        // overwritten, so local state matches the device.
                        ProviderLocator.getDeviceCacheManager().updateEncryptMode(devSN, DHDevice.EncryptMode.DEFAULT.name().toLowerCase());
                        PasswordManager.obtainInstance().saveCloudKey("", devSN, 0, "");
                    }
                } catch (BusinessException e2) {
                    e2.printStackTrace();
                }
                subscriber.onNext(result);
            }
        });
    }

    @Override
    public void cancel() {
        // Relies on showInputDialog having created the dialog. It is the only path that assigns
        // it.
        inputDialog.dismiss();
    }

    private void showRiskTipDialog() {
        // The cancel button has no listener and just closes the dialog. Only "go on" continues to
        // the set-password screen.
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.device_setting_cloud_storage_safe)
                .setMessage(R.string.device_encryption_risk_tip_content)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.mobile_common_go_on, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog alertDialog, int whichButton, boolean isOption) {
                        openSetPassword();
                    }
                })
                .create().show(getActivity().getSupportFragmentManager(), null);
    }

    private void openSetPassword() {
        startSetPasswordActivity();
    }

    private void startSetPasswordActivity() {
        Intent intent = new Intent(getContext(), EncryptionPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", devSN);
        bundle.putString("password_type", DeviceConstant.PasswordType.SettingPassword.name());
        intent.putExtras(bundle);
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed setup leaves the switch off. This path does not refresh
        // encryptMode or the device cache.
        if (requestCode == VideoEncryptionFragment.requestCode && resultCode == android.app.Activity.RESULT_OK) {
            setEncryptionEnabled(true);
        }
    }

    public void showInputDialog() {
        // Built once and reused for both the modify and disable flows. It is not cancelable, so
        // closing it goes through cancel().
        if (null == inputDialog) {
            inputDialog = new VideoEncryptInputDialog(this, R.string.device_settings_video_encrypt,
                    R.string.dev_encryption_modify_content);
            inputDialog.setCancelable(false);
        }
        // Prevents adding the same dialog fragment twice, for example on a fast double tap, which
        // the fragment manager would reject.
        if (!inputDialog.isAdded() && !inputDialog.isVisible() && !inputDialog.isRemoving()) {
            inputDialog.show(getActivity().getSupportFragmentManager(), inputDialog.getClass().getName());
        }
    }
}
