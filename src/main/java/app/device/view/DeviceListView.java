package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public interface DeviceListView extends SettingsPageView {
    /**
     * Identical to DeviceAddView.addDevice, so an implementer of both provides a single method.
     */
    default void addDevice(DHDevice device) {
        showDeviceDialog(device);
    }

    /** The channel settings page's name for addDevice: it tells the user of the device's state. */
    void showDeviceDialog(DHDevice device);
}
