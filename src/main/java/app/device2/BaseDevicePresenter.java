/*
 * Holds a device restored from an argument bundle and answers holder queries from it.
 * restoreArguments must run first: it reads the serialized device, copies its id into the
 * inherited deviceId, and returns false when no device was stored. isOffline then dereferences
 * that device and matches its status against offline, ignoring case.
 */
package app.device2;

import android.os.Bundle;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.device.DeviceApi;
import app.device.view.DeviceHolderView;
import app.device.view.SilentView;

public class BaseDevicePresenter<T extends SilentView, F extends DeviceApi> extends DevicePresenter<T, F> implements DeviceHolderView {
    protected DHDevice device;

    public BaseDevicePresenter(T view) {
        super(view);
    }

    @Override
    public boolean isOffline() {
        return "offline".equalsIgnoreCase(this.device.getStatus());
    }

    @Override
    public DHDevice getDevice() {
        return this.device;
    }

    @Override
    public void unInit() {
        super.unInit();
    }

    @Override
    public boolean restoreArguments(Bundle bundle) {
        super.restoreArguments(bundle);
        if (bundle != null) {
            this.device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
            if (this.device != null) {
                this.deviceId = this.device.getDeviceId();
            }
        }

        return this.device != null;
    }
}
