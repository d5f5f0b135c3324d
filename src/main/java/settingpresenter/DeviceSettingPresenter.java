package settingpresenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.business.event.BusinessEvent;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import org.greenrobot.eventbus.EventBus;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.ChannelDeviceView;
import app.device.view.ChannelView;
import app.provider.ProviderLocator;
import authority.ChannelRecordAuthority;
import errors.ErrorMessages;
import handler.ViewHandler;
import app.device.view.SettingsPageView;
import presenter.AbsPresenter;

/**
 * The more-settings page's presenter: the channel it was opened for ("DHCHANNEL_INFO") and its
 * device, or the device alone ("DHDEVICE_INFO"), the device as the settings model finds it.
 */
public class DeviceSettingPresenter<T extends SettingsPageView> extends AbsPresenter<T> implements ChannelDeviceView, ChannelView {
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

    /** The channel page's arguments: the channel ("DHCHANNEL_INFO"), else device_id and channel_id as the cache has them. */
    @Override
    public boolean checkArguments(Bundle bundle) {
        if (bundle != null && !bundle.containsKey("DHCHANNEL_INFO") && bundle.getString("channel_id") != null) {
            bundle.putSerializable("DHCHANNEL_INFO", ProviderLocator.getDeviceCacheManager()
                    .getChannel(bundle.getString("device_id"), bundle.getString("channel_id")));
        }
        return initArguments(bundle) && channel != null;
    }

    @Override
    public boolean hasSstintTip() {
        return device != null && ChannelRecordAuthority.isLowPower(device.getPowerStatus());
    }

    @Override
    public boolean isChannelOnline() {
        return channel != null && !"offline".equalsIgnoreCase(channel.getStatus());
    }

    /** Back on the page, or its cloud storage opened: the channel is read again from the cache. */
    @Override
    public void showChannelList() {
        refreshChannel();
    }

    @Override
    public void hideChannelList() {
        refreshChannel();
    }

    private void refreshChannel() {
        DHChannel cached = channel == null ? null : ProviderLocator.getDeviceCacheManager().getChannel(channel.getDeviceId(), channel.getChannelId());
        if (cached != null) {
            channel = cached;
        }
    }

    /** A shared channel's user removes the device from the account. */
    @Override
    public void enableChannelSwitch() {
        getView().showProgress();
        ProviderLocator.getDeviceNetProvider().enableChannel(deviceId, device, new DeleteHandler<>(getView()));
    }

    /** The offline device's delete was cancelled: nothing is asked of the cloud. */
    @Override
    public void disableChannelSwitch() {
    }

    /** Deletes the device, with its cloud records when deleteCloud, its auto-renewal ended when cancelRenew. */
    @Override
    public void setChannelState(boolean deleteCloud, boolean cancelRenew) {
        getView().showProgress();
        ProviderLocator.getDeviceNetProvider().setChannelFlags(deviceId, deleteCloud, cancelRenew, new DeleteHandler<>(getView()));
    }

    /** The cloud's answer to a delete (what 1 with true): the page says so, and the device list refreshes. */
    private class DeleteHandler<V extends SettingsPageView> extends ViewHandler<V> {
        DeleteHandler(V view) {
            super(view);
        }

        @Override
        protected void onViewActive() {
            getView().hideProgress();
        }

        @Override
        protected void handleViewMessage(Message message) {
            if (message.what != 1) {
                getView().showError(ErrorMessages.getMessage(message.arg1));
            } else if ((Boolean) message.obj) {
                getView().showSuccess();
                updateDevice(deviceId, "");
            }
        }

        @Override
        public void refresh() {
            getView().showProgress();
        }
    }

    @Override
    public void unInit() {
    }
}
