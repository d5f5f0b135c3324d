/*
 * Drives a firmware-upgrade screen for one of three targets (a device, an AP under a device, or a
 * channel of a remote device), which handleIntent picks from the intent extras and stores in
 * upgradeType. showApDialog fetches the available version into upgradeInfo. refreshApState then
 * sends that version's upgrade URL and, once the request is accepted, polls progress. hideApDialog
 * resumes progress polling when upgradeInfo allows an upgrade. Each request goes through model
 * with its own ViewHandler callback, kept in a field so unInit can cancel it. refreshApState,
 * resetAp, clearApPassword and hideApDialog do nothing until a version query has stored
 * upgradeInfo.
 */
package app.device2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.device.DeviceApi;
import app.device.DeviceManagerModel;
import app.device.view.ApView;
import app.device.view.UpgradeView;
import logging.AppLogger;
import app.provider.ProviderLocator;
import com.lc.base.BasePresenter2;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeInfo;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeStatusInfo;
import handler.ViewHandler;
import errors.ErrorMessages;
import authority.ChannelRecordAuthority;

public class CloudUpgradePresenter<T extends UpgradeView, F extends DeviceApi> extends BasePresenter2<T> implements ApView {
    protected String deviceId;
    protected String channelId;
    protected DHChannel channel;
    protected String apId;
    protected DHAp ap;
    /**
     * isApEnabled returns this flag. It starts true, handleIntent clears it for remote-device
     * channels, and queryRemoteUpgradeStatus sets it back once a status reports downloading or
     * upgrading.
     */
    protected boolean upgradeEnabled = true;
    /**
     * Read from the IS_AUTO_UPDATE extra and passed to the view's setUpgradeEnabled.
     */
    public boolean autoUpdate = false;
    /**
     * Created eagerly as a DeviceManagerModel with an unchecked cast to F. unInit sets it to null,
     * which is why the status and version queries check it before use.
     */
    protected F model = (F) new DeviceManagerModel();
    /**
     * Holds "deviceType", "apType" or "remoteDeviceType", always compared ignoring case. It stays
     * null when the intent has no extras, and then every dispatch below falls through and does
     * nothing.
     */
    protected String upgradeType;
    protected UpgradeInfo upgradeInfo;
    protected DHDevice device;
    /**
     * One handler per request kind and target. Each is replaced when its request is reissued and
     * is cancelled in unInit.
     */
    private ViewHandler deviceVersionTask;
    private ViewHandler apVersionTask;
    private ViewHandler remoteVersionTask;
    private ViewHandler deviceUpgradeTask;
    private ViewHandler apUpgradeTask;
    private ViewHandler remoteUpgradeTask;
    private ViewHandler deviceStatusTask;
    private ViewHandler apStatusTask;
    private ViewHandler remoteStatusTask;

    public CloudUpgradePresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        AppLogger.e("225650", "bundle............");
        if (bundle != null) {
            deviceId = bundle.getString("device_id", "");
            autoUpdate = bundle.getBoolean("IS_AUTO_UPDATE", false);
            // ap_id takes precedence over channel_id, and with neither key the target defaults to
            // the device itself.
            if (bundle.containsKey("ap_id")) {
                this.apId = bundle.getString("ap_id", "");
                this.ap = ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId);
                upgradeType = "apType";
            } else if (bundle.containsKey("channel_id")) {
                this.channelId = bundle.getString("channel_id", "");
                this.channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                // If the channel or the device is missing from the cache, the channel is ignored
                // for the target choice and the device path is used instead.
                if(channel != null && device != null) {
                    // On a remote device the device field stays null, so the low-battery check
                    // reads the channel, and upgrading starts out disabled.
                    if (ChannelRecordAuthority.isRemoteDevice(device)) {
                        this.upgradeType = "remoteDeviceType";
                        upgradeEnabled = false;
                    } else {
                        this.device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                        upgradeType = "deviceType";
                    }
                    AppLogger.d("225650", "mUpgradeType............" + upgradeType);
                } else {
                    this.device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                    upgradeType = "deviceType";
                    AppLogger.d("225650", " else    mUpgradeType............" + upgradeType);
                }
            } else {
                this.device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                upgradeType = "deviceType";
            }
            // Only reached when the intent carries extras, so the view's setting is left untouched
            // otherwise.
            this.getView().setUpgradeEnabled(autoUpdate);
        }
    }

    @Override
    public boolean isApConnected() {
        // For deviceType a cached channel's status takes priority over the device's. A status
        // counts as connected unless it equals "offline" exactly, and a missing target yields
        // false, which makes showApDialog skip the version query.
        if ("deviceType".equalsIgnoreCase(upgradeType)) {
            if(channel != null){
                return !"offline".equals(channel.getStatus());
            }
            if(device != null){
                return !"offline".equals(device.getStatus());
            }
        } else if ("apType".equalsIgnoreCase(upgradeType)) {
            if(ap != null)
                return !"offline".equals(ap.getApStatus());
        } else if ("remoteDeviceType".equalsIgnoreCase(upgradeType)) {
            if(channel != null) {
                return !"offline".equals(channel.getStatus());
            }
        }
        return false;
    }

    @Override
    public String getApId() {
        return apId;
    }

    @Override
    public String getApPassword() {
        // Returns the cached channel's code.
        return channel.getChannelCode();
    }

    @Override
    public String getApSecurity(String s) {
        // Delegates the conversion to DeviceUtils.convert.
        return DeviceUtils.convert(s);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void clearApPassword() {
        // Re-displays the version from the last successful version query; it does nothing before
        // one exists.
        if (upgradeInfo != null) {
            getView().showUpgradeVersion(upgradeInfo.getUpgradeVersion());
        }
    }

    @Override
    public boolean isApEnabled() {
        return upgradeEnabled;
    }

    @Override
    public void refreshApState() {
        // Requires a prior successful version query that supplied an upgrade URL; otherwise it
        // only logs and returns.
        if (this.upgradeInfo == null || upgradeInfo.getUpgradeUrl() == null) {
            AppLogger.d("CloudUpgrade", "mUpgradeInfo == null || mUpgradeInfo.getUpgradeUrl() == null");
            return;
        }
        if ("deviceType".equalsIgnoreCase(upgradeType)) {
            startDeviceUpgrade(upgradeInfo.getUpgradeUrl());
        } else if ("remoteDeviceType".equalsIgnoreCase(upgradeType)) {
            startRemoteUpgrade(upgradeInfo.getUpgradeUrl());
        } else if ("apType".equalsIgnoreCase(upgradeType)) {
            // ap设备
            startApUpgrade(upgradeInfo.getUpgradeUrl());
        }

    }

    @Override
    public void resetAp() {
        // After showing the error, the cached upgrade state is set to false for device and AP
        // targets. Remote-device targets only get the error display.
        if (upgradeInfo != null) {
            getView().showUpgradeError(upgradeInfo.getUpgradeVersion());
            if ("deviceType".equalsIgnoreCase(upgradeType)) {
                ProviderLocator.getDeviceCacheManager().updateDeviceUpgradeState(deviceId, false, upgradeInfo.getUpgradeVersion());

            } else if ("apType".equalsIgnoreCase(upgradeType)) {
                ProviderLocator.getDeviceCacheManager().updateApUpgradeState(deviceId, apId, false, upgradeInfo.getUpgradeVersion());
            }
        }
    }

    @Override
    public void showApDialog() {
        // Queries the available version for the current target, but only when isApConnected
        // reports the target as not offline.
        if (isApConnected()) {
            if ("deviceType".equalsIgnoreCase(upgradeType)) {
                // 2.获取设备版本
                getDeviceVersion();
                AppLogger.d("225650", "getDeviceVersion............" + upgradeType);
            } else if ("apType".equalsIgnoreCase(upgradeType)) {
                // 2.获取ap可升级版本
                getApDeviceVersion();
                AppLogger.d("225650", "getApDeviceVersion............" + upgradeType);
            } else if ("remoteDeviceType".equalsIgnoreCase(upgradeType)) {
                // 2.获取远程ap可升级版本
                getRemoteDeviceVersion();
                AppLogger.d("225650", "getRemoteDeviceVersion............" + upgradeType);
            }
        }
    }

    @Override
    public void hideApDialog() {
        // Only resumes progress polling when the stored upgradeInfo reports that an upgrade is
        // possible. setUpgradeAuto(true) is sent to the view before the poll starts.
        if (upgradeInfo != null && upgradeInfo.isCanBeUpgrade()) {
            getView().setUpgradeAuto(true);
            if ("deviceType".equalsIgnoreCase(upgradeType)) {
                queryDeviceUpgradeStatus();

            } else if ("apType".equalsIgnoreCase(upgradeType)) {
                queryApUpgradeStatus();

            } else if ("remoteDeviceType".equalsIgnoreCase(upgradeType)) {
                queryRemoteUpgradeStatus();

            }
        }

    }


    /**
     * True when any of the three charge readings parses below 20 and the power type is null or
     * "battery". For example, electric "15" with a null type gives true, while "15" with a type of
     * "adapter" gives false. Empty readings are skipped.
     */
    private boolean isDeviceLowBattery() {
        if (device != null) {
            AppLogger.log("CloudUpgradePresenter::" + device.getElectric() + " ElectricType::" + device.getElectricType());
        }
        return device != null
                && ((!TextUtils.isEmpty(device.getElectric()) && Integer.parseInt(device.getElectric()) < 20)
                || (!TextUtils.isEmpty(device.getLitElec()) && Integer.parseInt(device.getLitElec()) < 20)
                || (!TextUtils.isEmpty(device.getAlkElec()) && Integer.parseInt(device.getAlkElec()) < 20))
                && (device.getElectricType() == null || "battery".equals(device.getElectricType()));
    }

    /**
     * Like the device check but reads only the channel's single electric reading, with the same
     * threshold of 20.
     */
    private boolean isChannelLowBattery() {
        return channel != null
                && (!TextUtils.isEmpty(channel.getElectric()) && Integer.parseInt(channel.getElectric()) < 20)
                && (channel.getElectricType() == null || "battery".equals(channel.getElectricType()));
    }

    /**
     * AP targets and an unset type always report false.
     */
    private boolean isLowBattery() {
        if ("deviceType".equalsIgnoreCase(upgradeType)) {
            return isDeviceLowBattery();
        } else if ("remoteDeviceType".equalsIgnoreCase(upgradeType)) {
            return isChannelLowBattery();
        }
        return false;
    }

    @Override
    public void connectAp() {
        // The view's startUpgrade is called when the battery reads low and cancelUpgrade
        // otherwise, so AP targets always take the cancelUpgrade branch.
        if (isLowBattery()) {
            // 电量过低
            getView().startUpgrade();
        }else {
            getView().cancelUpgrade();
        }


    }

    @Override
    public void disconnectAp() {
        // Only clears the model's cache; it does not touch the pending handlers.
        if(model != null){
            model.clearCache();
        }
    }

    /**********************************     获取板卡升级相关方法        *************************************/

    /**
     * 设置升级地址
     */
    private void startDeviceUpgrade(String url) {
        // The callback reports msg.what 1 with a Boolean in obj for a reply. Any other what
        // carries an error code in arg1.
        deviceUpgradeTask = new ViewHandler(getView()) {

            @Override
            protected void handleViewMessage(Message msg) {
                AppLogger.e("225650", "布防设置 showLCAlertDialog()");
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        // Progress is only polled after the device has accepted the URL. A false
                        // result only dismisses the loading indicator.
                        queryDeviceUpgradeStatus();
                    } else {
                        getView().dismissLoading();
                    }
                } else {
                    getView().dismissLoading();
                    // Error code 14010 is routed to the view's startUpgrade instead of a toast.
                    if (msg.arg1 == 14010) {
                        getView().startUpgrade();
                    } else {
                        getView().showToast(ErrorMessages.getMessage(msg.arg1));
                    }
                }
            }

            @Override
            protected void onViewActive() {
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }
        };
        // Sends the upgrade URL for the whole device through model.setFlip. Progress polling
        // begins in the callback above.
        model.setFlip(deviceId, url, deviceUpgradeTask);
    }

    private void queryDeviceUpgradeStatus() {
        // Replaces deviceStatusTask on each call, so the field always holds the newest poll.
        deviceStatusTask = new ViewHandler(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    UpgradeStatusInfo info = (UpgradeStatusInfo) msg.obj;
                    if (info != null) {
                        getView().showUpgradeStatus(info);
                        Log.i("33084", " info.getStatus() = " + info.getStatus());
                        Log.i("33084", " info.getPercent() = " + info.getPercent());
                    }

                } else {
                    // Any non-success reply reissues the query at once with a fresh handler, with
                    // no delay or retry limit in this code.
                    queryDeviceUpgradeStatus();
                }

            }

            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {

            }
        };
        if (model != null) {
            // Reads progress through model.getBatteryState using the device id alone.
            model.getBatteryState(deviceId, deviceStatusTask);
        }
    }

    /**
     * 获取设备升级版本信息
     */
    private void getDeviceVersion() {
        // A successful reply stores upgradeInfo, which refreshApState, resetAp, clearApPassword
        // and hideApDialog depend on. A null payload or an error only dismisses loading, and the
        // error also shows a toast.
        deviceVersionTask = new ViewHandler(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    UpgradeInfo info = (UpgradeInfo) msg.obj;
                    if (info != null) {
                        upgradeInfo = info;
                        getView().showUpgradeDetail(info);
                    } else {
                        getView().dismissLoading();
                    }

                } else {
                    getView().dismissLoading();
                    getView().showToast(ErrorMessages.getMessage(msg.arg1));
                }
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }
        };
        if (model != null) {
            // Asks for the device's firmware information; the result arrives in deviceVersionTask.
            model.getFirmwareInfo(deviceId, deviceVersionTask);
        }
    }

    /**********************************     获取AP设备升级相关方法        *************************************/

    private void startApUpgrade(String url) {
        // Same flow as the device upgrade but without the 14010 special case: every error becomes
        // a toast.
        apUpgradeTask = new ViewHandler(getView()) {

            @Override
            protected void handleViewMessage(Message msg) {
                AppLogger.e("225650", "布防设置 showLCAlertDialog()");
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        queryApUpgradeStatus();
                    } else {
                        getView().dismissLoading();
                    }
                } else {
                    getView().dismissLoading();
                    getView().showToast(ErrorMessages.getMessage(msg.arg1));
                }
            }

            @Override
            protected void onViewActive() {
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }
        };
        // Sends the URL for the AP identified by deviceId and apId through model.setApInfo.
        model.setApInfo(deviceId, apId, url, apUpgradeTask);
    }

    /**
     * 获取ap设备升级版本信息
     */
    private void getApDeviceVersion() {
        // Stores upgradeInfo on success, just as the device version query does.
        apVersionTask = new ViewHandler(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    UpgradeInfo info = (UpgradeInfo) msg.obj;
                    if (info != null) {
                        upgradeInfo = info;
                        getView().showUpgradeDetail(info);
                    } else {
                        getView().dismissLoading();
                    }
                } else {
                    getView().dismissLoading();
                    getView().showToast(ErrorMessages.getMessage(msg.arg1));
                }
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }
        };
        // Requests the AP's version through model.getCruiseState with the device and AP ids.
        model.getCruiseState(deviceId, apId, apVersionTask);
    }


    /**
     * 获取设备升级进度
     */
    private void queryApUpgradeStatus() {
        apStatusTask = new ViewHandler(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    UpgradeStatusInfo info = (UpgradeStatusInfo) msg.obj;
                    if (info != null) {
                        getView().showUpgradeStatus(info);
                    }
                } else {
                    // Like the device poll, a failure reissues the AP query immediately.
                    queryApUpgradeStatus();
                }
            }

            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {

            }
        };
        if (model != null) {
            // Polls AP progress through model.setIrMode.
            model.setIrMode(deviceId, apId, apStatusTask);
        }
    }


    /**********************************    获取远程AP设备升级相关方法         *************************************/

    private void startRemoteUpgrade(String url) {
        // Same accept-then-poll flow as the AP path.
        remoteUpgradeTask = new ViewHandler(getView()) {

            @Override
            protected void handleViewMessage(Message msg) {
                AppLogger.e("225650", "布防设置 showLCAlertDialog()");
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        queryRemoteUpgradeStatus();
                    } else {
                        getView().dismissLoading();
                    }
                } else {
                    getView().dismissLoading();
                    getView().showToast(ErrorMessages.getMessage(msg.arg1));
                }
            }

            @Override
            protected void onViewActive() {
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }
        };
        // Addresses the remote target by the cached channel's code rather than a channel id.
        model.setDeviceOwner(deviceId, channel.getChannelCode(), url, remoteUpgradeTask);
    }

    /**
     * 获取远程AP设备升级版本信息
     */
    private void getRemoteDeviceVersion() {
        // Without a cached channel there is no channel code to query, so nothing is requested and
        // upgradeInfo stays unset.
        if(channel == null)
            return;
        remoteVersionTask = new ViewHandler(getView()) {
            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                if (msg.what == 1) {
                    UpgradeInfo info = (UpgradeInfo) msg.obj;
                    if (info != null) {
                        upgradeInfo = info;
                        getView().showUpgradeDetail(info);
                    } else {
                        getView().dismissLoading();
                    }

                } else {
                    getView().dismissLoading();
                    getView().showToast(ErrorMessages.getMessage(msg.arg1));
                }
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }
        };
        // Queries the remote version by channel code alone through model.getCloudState.
        model.getCloudState(channel.getChannelCode(), remoteVersionTask);
    }

    /**
     * 获取设备升级进度
     */
    private void queryRemoteUpgradeStatus() {
        remoteStatusTask = new ViewHandler(getView()) {
            @Override
            protected void handleViewMessage(Message msg) {

                if (msg.what == 1) {
                    UpgradeStatusInfo info = (UpgradeStatusInfo) msg.obj;
                    if (info != null) {
                        // A downloading or upgrading status re-enables the upgrade flag that
                        // handleIntent cleared for remote devices.
                        if (!TextUtils.isEmpty(info.getStatus()) && (info.getStatus().equalsIgnoreCase(UpgradeStatusInfo.UpgradeStatus.downloading.name())
                                || info.getStatus().equalsIgnoreCase(UpgradeStatusInfo.UpgradeStatus.upgrading.name()))) {
                            upgradeEnabled = true;
                        }
                        getView().showUpgradeStatus(info);
                    }
                } else {
                    // A failed poll reissues the remote query immediately.
                    queryRemoteUpgradeStatus();
                }
            }

            @Override
            protected void onViewActive() {
                getView().dismissLoading();
            }

            @Override
            public void refresh() {

            }
        };
        if (model != null) {
            // Polls remote progress with both the device id and the channel code.
            model.getChannelInfo(deviceId, channel.getChannelCode(), remoteStatusTask);
        }
    }

    @Override
    public void unInit() {
        // disconnectAp runs before model is nulled because it needs the model to clear its cache.
        // The handlers are then cancelled one by one so late replies are not delivered to the
        // view.
        if (model != null) {
            disconnectAp();
            model.unInit();
            model = null;
        }

        if (deviceVersionTask != null) {
            deviceVersionTask.setCancelled();
            deviceVersionTask = null;
        }

        if (apVersionTask != null) {
            apVersionTask.setCancelled();
            apVersionTask = null;
        }

        if (remoteVersionTask != null) {
            remoteVersionTask.setCancelled();
            remoteVersionTask = null;
        }

        if (deviceUpgradeTask != null) {
            deviceUpgradeTask.setCancelled();
            deviceUpgradeTask = null;
        }

        if (apUpgradeTask != null) {
            apUpgradeTask.setCancelled();
            apUpgradeTask = null;
        }

        if (remoteUpgradeTask != null) {
            remoteUpgradeTask.setCancelled();
            remoteUpgradeTask = null;
        }

        if (deviceStatusTask != null) {
            deviceStatusTask.setCancelled();
            deviceStatusTask = null;
        }

        if (apStatusTask != null) {
            apStatusTask.setCancelled();
            apStatusTask = null;
        }

        if (remoteStatusTask != null) {
            remoteStatusTask.setCancelled();
            remoteStatusTask = null;
        }
    }
}
