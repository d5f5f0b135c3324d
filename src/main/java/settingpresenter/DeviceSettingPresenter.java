package settingpresenter;

import android.os.Bundle;

import com.mm.android.business.event.BusinessEvent;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import org.greenrobot.eventbus.EventBus;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.ChannelDeviceView;
import app.device.view.SettingsPageView;
import presenter.AbsPresenter;

/**
 * The more-settings page's presenter: the channel it was opened for ("DHCHANNEL_INFO") and its
 * device, or the device alone ("DHDEVICE_INFO"), the device as the settings model finds it.
 */
public class DeviceSettingPresenter<T extends SettingsPageView> extends AbsPresenter<T> implements ChannelDeviceView {
    private final DeviceApi model = new DeviceManagerModel();
    private String deviceId;
    private DHChannel channel;
    private DHDevice device;

    public DeviceSettingPresenter(T view) {
        super(view);
    }

    /** False when the arguments name no known device. */
    @Override
    public boolean initArguments(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
        DHDevice given = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
        deviceId = channel != null ? channel.getDeviceId() : given == null ? null : given.getDeviceId();
        device = deviceId == null ? null : model.findDevice(deviceId);
        return device != null;
    }

    @Override
    public boolean handleArguments(Bundle bundle) {
        return initArguments(bundle);
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getDeviceName() {
        return device == null ? "" : device.getName();
    }

    @Override
    public boolean isOnline() {
        return device != null && !device.isOffline();
    }

    @Override
    public boolean isSupported() {
        return model.isSupported(getView().getContext());
    }

    @Override
    public void refreshDevice() {
        updateDevice(deviceId, "");
    }

    /** The device changed: the device list refreshes it. */
    @Override
    public void updateDevice(String deviceId, String productId) {
        EventBus.getDefault().post(new BusinessEvent(BusinessEvent.DEVICE_REFRESH,
                (productId == null || productId.isEmpty()) && device != null ? device.getProductId() : productId, deviceId));
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void unInit() {
    }
}
