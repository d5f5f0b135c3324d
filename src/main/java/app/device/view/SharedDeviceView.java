/*
 * Shows one DeviceSharedJSON entry; nothing else is added to BaseCallback.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DeviceSharedJSON;

import mvp.BaseCallback;

public interface SharedDeviceView extends BaseCallback {
    void showSharedDevice(DeviceSharedJSON sharedDevice);
}
