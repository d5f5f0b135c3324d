/*
 * Adds only showProgress, with no arguments, to BaseCallback.
 */
package app.device.view;

import mvp.BaseCallback;

public interface ModifyDevicePasswordView extends BaseCallback {
   void showProgress();
}
