package app.device.view;

import mvp.BaseCallback;

/**
 * View contract for toggle on/off status.
 */
public interface ToggleView extends BaseCallback {
    /**
     * setToggleOn and setToggleEnabled are independent flags, so any combination of the two can be
     * set.
     */
    void setToggleOn(boolean on);

    void setToggleEnabled(boolean enabled);
}
