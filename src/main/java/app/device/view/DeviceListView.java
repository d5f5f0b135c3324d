package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public interface DeviceListView extends SettingsPageView {
    /**
     * Identical to DeviceAddView.addDevice, so an implementer of both provides a single method.
     */
    void addDevice(DHDevice device);
}
