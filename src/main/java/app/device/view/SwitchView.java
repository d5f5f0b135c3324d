package app.device.view;

import mvp.BasePresenter2;

public interface SwitchView extends BasePresenter2 {
    void showSwitch();

    void setSwitchChecked(boolean checked);

    /**
     * isSwitchOn and isSwitchEnabled are separate queries, and one does not imply the other here.
     */
    boolean isSwitchOn();

    boolean isSwitchEnabled();

    void toggleSwitch();
}
