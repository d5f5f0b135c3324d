package app.device.view;

import mvp.IntentPresenter;

/**
 * The device password page's presenter: modify, set or reset the device's custom password, the
 * reset after the account's verification code.
 */
public interface NameEditView extends IntentPresenter {
    void onModifyPasswordSelected();

    void submitPassword(String password);

    void onSettingPasswordSelected();

    void onResetPasswordSelected();

    void sendValidCode(boolean isPhone);

    void verifyCode(String code);

    boolean isDeviceEncrypted();
}
