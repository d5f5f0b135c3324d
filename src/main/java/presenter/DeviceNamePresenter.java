package presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.LoginView;
import app.device.view.ResultSimpleView;
import errors.ErrorMessages;
import handler.ReportingHandler;
import handler.ViewHandler;

/**
 * The name editor's presenter: the device's name, or a channel's when "channel_id" is given. It
 * shows the name kept in the device cache and saves the edited one through the settings model;
 * once saved the page returns it.
 */
public class DeviceNamePresenter<T extends ResultSimpleView> extends BasePresenter2<T> implements LoginView {
    protected String deviceId;
    protected String channelId;
    protected DeviceApi model = new DeviceManagerModel();
    protected ReportingHandler saveHandler;

    public DeviceNamePresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        deviceId = extras.getString("device_id");
        channelId = extras.getString("channel_id");
        String name = null;
        if (isLoginRequired()) {
            DHChannel channel = model.getChannelById(deviceId, channelId);
            name = channel == null ? null : channel.getChannelName();
        } else {
            DHDevice device = model.findDevice(deviceId);
            name = device == null ? null : device.getName();
        }
        getView().showResultTitle(name);
    }

    /** Whether the name edited is a channel's (true) or the device's (false). */
    @Override
    public boolean isLoginRequired() {
        return !TextUtils.isEmpty(channelId);
    }

    /** Saves the name; the page returns it once the cloud took it. */
    @Override
    public void showLoginError(String name) {
        getView().showLoading();
        saveHandler = new ViewHandler<T>(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    getView().setResult();
                } else if (msg.what == 1) {
                    getView().showToast(R.string.device_manager_save_failed);
                } else {
                    getView().showToast(ErrorMessages.getMessage(msg.arg1, getView().getContext()));
                }
            }
        };
        model.setDeviceName(deviceId, isLoginRequired() ? channelId : "", name, saveHandler);
    }

    @Override
    public void unInit() {
        super.unInit();
        if (saveHandler != null) {
            saveHandler.setCancelled();
            saveHandler.removeCallbacksAndMessages(null);
        }
    }
}
