/*
 * Provides a position selection, a BasicDeviceInfo list chosen by a boolean, and a count.
 */
package app.view;

import com.lc.device.model.BasicDeviceInfo;

import java.util.List;

public interface DeviceListCallback {
    void onSelect2(int position);

    List<BasicDeviceInfo> getDevices(boolean share);

    int getCount();
}
