/*
 * One call that passes a device's id, password, password type and access token together.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface CredentialView extends IntentPresenter {
    void setDevicePassword(String deviceId, String password, String passwordType, String accessToken);
}
