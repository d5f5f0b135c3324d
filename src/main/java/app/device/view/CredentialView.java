package app.device.view;

import mvp.BasePresenter2;

public interface CredentialView extends BasePresenter2 {
    /**
     * Password and confirmation arrive as separate Strings, so comparing them is left to the
     * implementer.
     */
    void setDevicePassword(String deviceId, String password, String passwordType, String accessToken);
}
