package app.device.view;

import mvp.BasePresenter2;

/**
 * Page state is read back through getters and boolean checks, next to the save and cancel
 * handlers.
 */
public interface SecretInfoView extends BasePresenter2 {
    void onSaveClick();

    void onCancelClick();

    String getSecret();

    String getAccount();

    boolean isSecretValid();

    boolean isEnabled();
}
