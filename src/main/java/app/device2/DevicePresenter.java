package app.device2;

import android.os.Bundle;
import android.text.TextUtils;

import com.lc.base.BasePresenter2;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import org.greenrobot.eventbus.EventBus;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.DeviceBaseView;
import app.device.view.SettingsPageView;

/**
 * The device settings pages' presenter base: the device the page was opened for ("device_id") and
 * the settings model. The pages call it by DeviceBaseView's names; the presenters override
 * restoreArguments, isOffline and updateDeviceInfo, to which those names lead.
 */
public class DevicePresenter<T extends SettingsPageView, F extends DeviceApi> extends BasePresenter2<T> implements DeviceBaseView {
    protected String deviceId;
    protected DHDevice deviceInfo;
    protected F model = (F) new DeviceManagerModel();

    public DevicePresenter(T view) {
        super(view);
    }

    /** Reads the page's arguments; false when they name no device. */
    public boolean restoreArguments(Bundle bundle) {
        if (bundle != null && bundle.containsKey("device_id")) {
            deviceId = bundle.getString("device_id");
        }
        deviceInfo = TextUtils.isEmpty(deviceId) ? null : model.findDevice(deviceId);
        return deviceInfo != null;
    }

    @Override
    public boolean handleArguments(Bundle bundle) {
        return restoreArguments(bundle);
    }

    /** An unknown device counts as offline. */
    public boolean isOffline() {
        DHDevice device = model.findDevice(deviceId);
        return device == null || "offline".equalsIgnoreCase(device.getStatus());
    }

    @Override
    public boolean isOnline() {
        return !isOffline();
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getDeviceName() {
        DHDevice device = model.findDevice(deviceId);
        return device == null ? "" : device.getName();
    }

    @Override
    public boolean isSupported() {
        return model.isSupported(getView().getContext());
    }

    @Override
    public void refreshDevice() {
        updateDeviceInfo(deviceId, "");
    }

    @Override
    public void updateDevice(String deviceId, String productId) {
        updateDeviceInfo(deviceId, productId);
    }

    /** The device changed: the device list refreshes it. */
    public void updateDeviceInfo(String deviceId, String productId) {
        DHDevice device = model.findDevice(deviceId);
        EventBus.getDefault().post(new BusinessEvent(BusinessEvent.DEVICE_REFRESH,
                TextUtils.isEmpty(productId) && device != null ? device.getProductId() : productId, deviceId));
    }

    @Override
    public void onBackPressed() {
    }
}
