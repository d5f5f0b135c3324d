package app.device.view;

import android.os.Bundle;

import mvp.BaseCallback;

/**
 * View contract for the device password page.
 */
public interface BundleView extends BaseCallback {
    void setCustomEncrypt(boolean isOn);

    void onValidCodeError(String type);

    void showResetProgress(boolean shown);

    /**
     * The setting page and the reset page are opened with the bundles the presenter builds.
     */
    void openPasswordSetting(Bundle bundle);

    void showPasswordInput();

    void onVerifyError(String message);

    void onVerifyResult(boolean valid, String accessToken);

    void openResetPassword(Bundle bundle);
}
