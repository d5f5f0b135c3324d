package presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyDeviceNameActivity;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeInfo;

import app.device.DeviceManagerModel;
import app.device.view.DeviceBindView;
import app.device.view.DeviceInfoView;
import app.provider.ProviderLocator;
import handler.ViewHandler;

/**
 * The device info page's presenter: it reads the device (and the channel, for a channel's page)
 * from the device cache, fills the page's rows, opens the name editor for the device or channel
 * name (request 201) and copies the serial number.
 */
public class DevicePresenter<T extends DeviceInfoView> extends BasePresenter2<T> implements DeviceBindView {
    protected String deviceId;
    protected String channelId;
    protected DHDevice device;
    protected DHChannel channel;

    public DevicePresenter(T view) {
        super(view);
    }

    /** "device_id", and "channel_id" for a channel's page ("DATA_TYPE" is then "DATA_CHANNEL"). */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        deviceId = extras.getString("device_id");
        channelId = "DATA_CHANNEL".equals(extras.getString("DATA_TYPE")) ? extras.getString("channel_id") : null;
        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        channel = TextUtils.isEmpty(channelId) ? null : ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        showDevice();
    }

    protected void showDevice() {
        if (device == null) {
            return;
        }
        T view = getView();
        view.setInfoFlagI(channel == null);
        view.setInfoFlagH(channel != null);
        view.setInfoLabel(device.getName());
        if (channel != null) {
            view.setInfoTitle(channel.getChannelName());
        }
        // A shared device without the configure right loses the name taps on the page itself.
        view.setInfoFlagE(true);
        view.setInfoText(device.getDeviceId());
        view.setInfoFlagG(true);
        String model = TextUtils.isEmpty(device.getDeviceModelName()) ? device.getDeviceModel() : device.getDeviceModelName();
        view.setInfoFlagF(!TextUtils.isEmpty(model));
        view.setInfoSummary(model);
        // The upgrade page is not in the first commit: the firmware row shows the version and its upgrade tip only.
        view.setInfoFlags(!TextUtils.isEmpty(device.getVersion()), false);
        view.setInfoNamedFlag(device.getVersion(), device.isCanBeUpgrade());
        loadFirmware();
        view.setInfoFlagA(false);
        view.setInfoFlagB(false);
        view.setInfoFlagC(false);
        view.setInfoChecked(0, false);
        view.setInfoNamedValue(false, "");
    }

    /** The device's firmware as the cloud gives it (the row's spinner meanwhile): its version and upgrade tip, or "load failed". */
    private void loadFirmware() {
        getView().setInfoChecked(1, true);
        new DeviceManagerModel().getFirmwareInfo(deviceId, new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().setInfoChecked(1, false);
            }

            @Override
            public void refresh() {
            }

            @Override
            protected void handleViewMessage(Message msg) {
                UpgradeInfo info = msg.what == 1 ? (UpgradeInfo) msg.obj : null;
                if (info == null) {
                    getView().setInfoIndex(1);
                    return;
                }
                getView().setInfoFlags(!TextUtils.isEmpty(info.getVersion()), false);
                getView().setInfoNamedFlag(info.getVersion(), info.isCanBeUpgrade());
            }
        });
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    /** The name editor: false for the device's name, true for the channel's. */
    @Override
    public void setBindChecked(boolean checked) {
        Intent intent = new Intent(getView().getActivity(), ModifyDeviceNameActivity.class);
        intent.putExtra("device_id", deviceId);
        if (checked && !TextUtils.isEmpty(channelId)) {
            intent.putExtra("channel_id", channelId);
        }
        getView().getActivity().startActivityForResult(intent, 201);
    }

    /** Copies the serial number shown. */
    @Override
    public void submitBind() {
        ClipboardManager clipboard = (ClipboardManager) getView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("SN", getView().getInfoText()));
    }

    /** Five taps on the title show the log row. */
    @Override
    public void refreshBind() {
        getView().setInfoFlagC(true);
    }

    /** The password page is not in the build; the row stays hidden (setInfoFlagA(false)). */
    @Override
    public void showBindDialog() {
    }

    /** The label page is not in the build; its row stays hidden (setInfoFlagB(false)). */
    @Override
    public void hideBindDialog() {
    }

    /** The log row's switch; the row shows only after five taps and keeps no setting. */
    @Override
    public void setBindEnabled(boolean enabled) {
        getView().setInfoFlagD(enabled);
    }

    /** The firmware upgrade page is not in the build; the firmware row shows the version only. */
    @Override
    public void showFragment(Fragment fragment) {
    }
}
