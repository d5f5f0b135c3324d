/*
 * Callback that pushes a single on or off state to a switch on screen.
 */
package app.device.view;

import mvp.BaseCallback;

public interface SwitchView2 extends BaseCallback {
    void setSwitchState(boolean isChecked);
}
