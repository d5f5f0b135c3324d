/*
 * Shows a switch, sets or toggles it, and reports whether it is on or enabled.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface SwitchView extends IntentPresenter {
    void showSwitch();

    void setSwitchChecked(boolean checked);

    boolean isSwitchOn();

    boolean isSwitchEnabled();

    void toggleSwitch();
}
