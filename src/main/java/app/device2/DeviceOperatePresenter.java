/*
 * Drives device operation screens: setting channel flags, enabling a channel, checking cloud
 * storage, and reopening the add-device flow in offline configuration mode. restoreArguments loads
 * the device by id and must succeed before isOffline or getDevice are used. Each network action
 * shows a progress dialog and passes a ViewHandler that dismisses it once the view is active
 * again. For flags and channel enabling, that handler reports a failed request (what != 1) as a
 * toast built from arg1 and refreshes device info on success, and it is kept in a field so unInit
 * can cancel it. disableChannel queries bind status and then opens the add-device flow whatever
 * the outcome.
 */
package app.device2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lc.stl.exception.BusinessException;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DeviceLabelInfo;

import java.util.Iterator;
import java.util.List;

import P.a_2;
import app.config2.ServerSettings;
import app.device.DeviceApi;
import app.device.view.ChannelHolderView;
import app.device.view.DeviceAddView;
import logging.AppLogger;
import app.provider.ProviderLocator;
import mvp.BaseCallback;
import presenters.QuickSetupPresenter;
import errors.ErrorMessages;
import handler.ReportingHandler;
import handler.ViewHandler;
import utils.LocalStorageUtils;
import util.AuthUtils;

public class DeviceOperatePresenter<T extends DeviceAddView, F extends DeviceApi> extends DevicePresenter<T, F> implements ChannelHolderView, QuickSetupPresenter {
    protected DHDevice device;
    ReportingHandler operateCallback;
    ReportingHandler resetCallback;

    public DeviceOperatePresenter(T view) {
        super(view);
    }

    // Opens the add-device screen in offline configuration mode for the cached device
    private void openAddDeviceActivity(String scCode, String password) {
        // The device comes from the cache by deviceId rather than from the device field, so the
        // cache must hold an entry for that id. Its model, IMEI and id are forwarded together with
        // the given codes.
        DHDevice cachedDevice = ProviderLocator.getDeviceCacheManager().getDevice(this.deviceId);
        a_2.c().a("/DeviceAddModule/activity/DeviceAddActivity").U("device_model_name_param", cachedDevice.getDeviceModel()).U("device_imei_param", cachedDevice.getImei()).S("device_param", cachedDevice.getDeviceId()).U("sc_code_param", scCode).U("device_pwd_param", password).L("offline_config_param", true).C(((DeviceAddView) this.getView()).getContext());
    }

    @Override
    public void enableChannel() {
        ((DeviceAddView) this.getView()).showProgressDialog();
        // Stored in resetCallback so unInit can cancel it. Messages are ignored once the view is
        // inactive, and a successful reply whose obj is false shows nothing.
        this.resetCallback = new ViewHandler<T>(this.getView()) {
            @Override
            protected void handleViewMessage(Message message) {
                if (((DeviceAddView) DeviceOperatePresenter.this.getView()).isViewActive()) {
                    if (message.what != 1) {
                        ((DeviceAddView) DeviceOperatePresenter.this.getView()).showToast(ErrorMessages.getMessage(message.arg1));
                        return;
                    }

                    if ((Boolean) message.obj) {
                        ((DeviceAddView) DeviceOperatePresenter.this.getView()).showToast(R.string.mobile_common_bec_operate_success);
                        DeviceOperatePresenter.this.updateDeviceInfo(DeviceOperatePresenter.this.deviceId, "");
                    }
                }

            }

            @Override
            protected void onViewActive() {
                ((DeviceAddView) DeviceOperatePresenter.this.getView()).dismissProgressDialog();
            }

            @Override
            public void refresh() {
                ((DeviceAddView) DeviceOperatePresenter.this.getView()).showProgressDialog();
            }
        };
        ProviderLocator.getDeviceNetProvider().enableChannel(this.deviceId, this.deviceInfo, this.resetCallback);
    }

    @Override
    public void disableChannel() {
        // The cached device is captured once here and used later by the handler, so the
        // bind-status request and the encoded password refer to the same object.
        DHDevice finalDevice = ProviderLocator.getDeviceCacheManager().getDevice(this.deviceId);
        ((DeviceAddView) this.getView()).showProgressDialog();
        // Unlike the other handlers this one is not kept in a field, so unInit does not cancel it,
        // and it does not check isViewActive before acting.
        ViewHandler callback = new ViewHandler((BaseCallback) this.getView()) {
            @Override
            protected void handleViewMessage(Message message) {
                AppLogger.e("225650", "网络配置 showLCAlertDialog()");
                // On failure only business error 3070 produces a toast; other errors show nothing,
                // and processing goes on to the add-device step in every case.
                if (message.what != 1) {
                    Object obj = message.obj;
                    if (obj instanceof BusinessException) {
                        if (((BusinessException) obj).errorCode == 3070) {
                            ((DeviceAddView) DeviceOperatePresenter.this.getView()).showToast(ErrorMessages.getMessage(message.arg1));
                        }
                    }
                }
                String scCode;
                String password = "";
                // On success with label info, the label code is encoded into the SC code via
                // buildAuthHeader with the secret key and the label's device id, and an empty
                // result becomes empty.
                if (message.what == 1) {
                    DeviceLabelInfo labelInfo = (DeviceLabelInfo) message.obj;
                    if (labelInfo != null) {
                        scCode = AuthUtils.buildAuthHeader(ServerSettings.getInstance().getSecretKey(), labelInfo.getCode(), labelInfo.getDeviceId());
                        if (TextUtils.isEmpty(scCode)) {
                            scCode = password;
                        }

                        // The stored device password, if set, is encoded the same way; otherwise
                        // password stays empty.
                        if (!TextUtils.isEmpty(finalDevice.getDevicePassword())) {
                            password = AuthUtils.buildAuthHeader(ServerSettings.getInstance().getSecretKey(), finalDevice.getDevicePassword(), finalDevice.getDeviceId());
                        }

                        DeviceOperatePresenter.bridgeAddDevice(DeviceOperatePresenter.this, scCode, password);
                        return;
                    }
                }

                // Reached on failure or on a null label. Password is still empty here, so the SC
                // code is empty and only the device password is passed on.
                scCode = password;
                if (!TextUtils.isEmpty(finalDevice.getDevicePassword())) {
                    password = AuthUtils.buildAuthHeader(ServerSettings.getInstance().getSecretKey(), finalDevice.getDevicePassword(), finalDevice.getDeviceId());
                }

                DeviceOperatePresenter.bridgeAddDevice(DeviceOperatePresenter.this, scCode, password);
            }

            @Override
            protected void onViewActive() {
                ((DeviceAddView) DeviceOperatePresenter.this.getView()).dismissProgressDialog();
            }

            @Override
            public void refresh() {
                ((DeviceAddView) DeviceOperatePresenter.this.getView()).showProgressDialog();
            }
        };
        this.model.getBindStatus(finalDevice.getDeviceId(), callback);
    }

    @Override
    public boolean isChannelActive() {
        // Without local storage enabled no channel counts as active, whatever the channel list
        // holds.
        if (!LocalStorageUtils.isEnabled()) {
            return false;
        } else {
            List channels = this.model.getChannelList(this.deviceId);
            if (channels != null) {
                Iterator iterator = channels.iterator();

                while (iterator.hasNext()) {
                    DHChannel channel = (DHChannel) iterator.next();
                    // A channel qualifies when its storage strategy status is set, is not notExist
                    // (ignoring case) and the channel has the CloudStorage ability. The first
                    // match returns true; a null list or no match gives false.
                    if (channel != null && channel.getStorageStrategyStatus() != null && !DHChannel.StorageStatus.notExist.name().equalsIgnoreCase(channel.getStorageStrategyStatus()) && channel.hasAbilityInDevice("CloudStorage")) {
                        return true;
                    }
                }
            }

            return false;
        }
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
    public void setChannelFlags(boolean firstFlag, boolean secondFlag) {
        ((DeviceAddView) this.getView()).showProgressDialog();
        // Kept in operateCallback for cancellation in unInit. A reply is shown only while the view
        // is active, and a false success value changes nothing.
        this.operateCallback = new ViewHandler<T>(this.getView()) {
            @Override
            protected void handleViewMessage(Message message) {
                if (((DeviceAddView) DeviceOperatePresenter.this.getView()).isViewActive()) {
                    if (message.what != 1) {
                        ((DeviceAddView) DeviceOperatePresenter.this.getView()).showToast(ErrorMessages.getMessage(message.arg1));
                        return;
                    }

                    if ((Boolean) message.obj) {
                        ((DeviceAddView) DeviceOperatePresenter.this.getView()).showToast(R.string.mobile_common_bec_operate_success);
                        DeviceOperatePresenter.this.updateDeviceInfo(DeviceOperatePresenter.this.deviceId, "");
                    }
                }

            }

            @Override
            protected void onViewActive() {
                ((DeviceAddView) DeviceOperatePresenter.this.getView()).dismissProgressDialog();
            }

            @Override
            public void refresh() {
                ((DeviceAddView) DeviceOperatePresenter.this.getView()).showProgressDialog();
            }
        };
        ProviderLocator.getDeviceNetProvider().setChannelFlags(this.deviceId, firstFlag, secondFlag, this.operateCallback);
    }

    @Override
    public void unInit() {
        super.unInit();
        // Cancels the pending flag and enable-channel requests so their handlers do not fire after teardown.
        if (this.operateCallback != null) {
            this.operateCallback.setCancelled();
            this.operateCallback = null;
        }

        if (this.resetCallback != null) {
            this.resetCallback.setCancelled();
            this.resetCallback = null;
        }

    }

    @Override
    public boolean restoreArguments(Bundle bundle) {
        super.restoreArguments(bundle);
        // Stays false when the bundle is null, so the prompt check still runs with whatever device
        // is already held.
        boolean fromPreview = false;
        if (bundle != null) {
            this.deviceId = bundle.getString("device_id");
            // The device is looked up through the model, so an unknown id leaves device null and
            // makes this method return false.
            this.device = this.model.findDevice(this.deviceId);
            fromPreview = bundle.getBoolean("IS_FROM_PREVIEW", false);
        }

        // Opening from preview suppresses the add-device prompt even when DeviceUtils says it
        // should show.
        if (!fromPreview && DeviceUtils.shouldShowPrompt(this.device)) {
            ((DeviceAddView) this.getView()).addDevice(this.device);
        }

        return this.device != null;
    }

    /**
     * Static package-level entry that the bind-status handler uses to reach the private
     * openAddDeviceActivity on the given presenter.
     */
    static void bridgeAddDevice(DeviceOperatePresenter presenter, String scCode, String password) {
        presenter.openAddDeviceActivity(scCode, password);
    }
}
