/*
 * A BaseView over DeviceListCallback with two message-string calls and one hide call.
 */
package app.view;

import mvp.BaseView;

public interface DeviceListView extends BaseView<DeviceListCallback> {
    void showDeviceStatus(String msg);

    void showDeviceError(String msg);

    void hideDevices();
}
