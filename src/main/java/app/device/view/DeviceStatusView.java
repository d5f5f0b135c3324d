/*
 * Adds to DeviceBaseView the device's DHAp and hooks for refreshing and changing status.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHAp;

public interface DeviceStatusView extends DeviceBaseView {
    DHAp getApInfo();

    void onRefreshStatus();

    void onStatusChanged();
}
