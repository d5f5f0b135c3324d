/*
 * Presenter for a form with a secret and an account: save, cancel, the entered values, and the
 * validity and enabled checks.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface SecretInfoView extends IntentPresenter {
    void onSaveClick();

    void onCancelClick();

    String getSecret();

    String getAccount();

    boolean isSecretValid();

    boolean isEnabled();
}
