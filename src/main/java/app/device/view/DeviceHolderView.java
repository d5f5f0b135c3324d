/*
 * Adds a DHDevice getter to DeviceBaseView, nothing else.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public interface DeviceHolderView extends DeviceBaseView {
    DHDevice getDevice();
}
