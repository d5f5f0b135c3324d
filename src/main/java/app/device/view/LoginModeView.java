/*
 * Shows a list of DeviceLoginModeInfo entries; it adds nothing else to BaseCallback.
 */
package app.device.view;

import com.mm.android.devicemodule.devicemanager.entity.DeviceLoginModeInfo;

import java.util.List;

import mvp.BaseCallback;

public interface LoginModeView extends BaseCallback {
   void showLoginModes(List<DeviceLoginModeInfo> loginModes);
}
