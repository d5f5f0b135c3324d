package app.device.view;

import mvp.BaseCallback;

/**
 * View contract for device action operations.
 */
public interface PasswordSetView extends BaseCallback {
    /**
     * Takes no arguments, so any action details must already be held by the implementer.
     */
    void onPasswordSetSuccess();
}
