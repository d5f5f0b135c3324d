package app.device.view;

import mvp.BaseCallback;

/**
 * View contract for toggle on/off status.
 */
public interface ToggleView extends BaseCallback {
    /**
     * setSpeechInteractionResult and updateSettingsEnabled are independent flags, so any combination of the two can be
     * set.
     */
    void setSpeechInteractionResult(boolean on);

    void updateSettingsEnabled(boolean enabled);
}
