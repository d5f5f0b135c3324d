package app.device.view;

import android.os.Bundle;

import mvp.BasePresenter2;

public interface PasswordView extends BasePresenter2 {
    void onSaveClick();

    void onPasswordChanged(String password);

    /**
     * requirementType is a plain int with no named constants in this contract.
     */
    boolean isPasswordRequired(int requirementType);

    void restoreState(Bundle savedInstanceState);
}
