package app.device.view;

import mvp.BasePresenter2;

/**
 * The device password page's presenter: modify, set or reset the device's custom password, the
 * reset after the account's verification code.
 */
public interface NameEditView extends BasePresenter2 {
    void onModifyPasswordSelected();

    void submitPassword(String password);

    void onSettingPasswordSelected();

    void onResetPasswordSelected();

    void sendValidCode(boolean isPhone);

    void verifyCode(String code);

    boolean isDeviceEncrypted();
}
