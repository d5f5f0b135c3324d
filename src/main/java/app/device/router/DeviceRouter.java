/*
 * Opens the right screen for one device identifier. route() picks a branch from which identifier
 * fields are set: React Native page, AP settings, channel handling or device settings, and Sweeper
 * devices are sent on to the IoT page. Each branch first looks the device up in
 * BasicInfoCacheManager. On a miss it reports an abnormal-empty refresh, asks the device service
 * to refresh, and re-enters itself only once the cache holds the entry; otherwise it shows the
 * not-in-your-account toast. Loading calls are forwarded to the host activity, and fromIntent
 * builds the identifier from intent extras.
 */
package app.device.router;

import app.host.AnalyticsReporter;
import app.host.UserSession;
import app.mediaprovider.MediaProviders;
import app.provider.ProviderLocator;
import authority.ChannelRecordAuthority;
import iot.IotRouter;
import com.lc.stl.control.ILoadingControl;
import playback2.PlaybackNavigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lc.device.ext.BasicDeviceInfoExtKt;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.model.IDeviceId;
import com.lc.device.model.IDeviceIdImpl;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.entity.SingleRefreshOriginType;
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt;
import com.lc.lib.rn.dispatch.protocol.bean.StartRNMiddleModule;
import com.mm.android.business.common.Constants;
import com.mm.android.ims.R;
import com.mm.android.unifiedapimodule.entity.device.DHAp;

import java.util.List;

import toast.ToastUtils;

public class DeviceRouter implements ILoadingControl {


    /**
     * The identifier route() dispatches on. The private openers take their own parameter of the
     * same name, which hides this field inside them.
     */
    private final IDeviceId deviceId;

    /**
     * Starts every page opened here and receives the forwarded loading calls when it implements
     * ILoadingControl.
     */
    private final Activity activity;

    public DeviceRouter(Activity activity, IDeviceId deviceId) {
        this.deviceId = deviceId;
        this.activity = activity;
    }

    /**
     * The AP must be in the basic cache before anything else. The AP object actually opened is
     * then looked up by id, ignoring case, in the list the device cache manager holds for the
     * device.
     */
    private void openApSettings(IDeviceId deviceId) {
        if (BasicInfoCacheManager.INSTANCE.getBasicAp(deviceId.getProductId(), deviceId.getDeviceId(), deviceId.getApId()) == null) {
            AnalyticsReporter.getRefreshReporter().reportRefresh(SingleRefreshOriginType.AbnormalEmpty.name(),
                    deviceId.getProductId(), deviceId.getDeviceId());
            AnalyticsReporter.getDeviceService().refreshDevice(deviceId.getProductId(), deviceId.getDeviceId(), new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onFail("", "");
                        return;
                    }
                    // Checking the cache again before re-entering means a refresh that still
                    // leaves the AP missing ends in the toast instead of starting another refresh.
                    if (BasicInfoCacheManager.INSTANCE.getBasicAp(deviceId.getProductId(), deviceId.getDeviceId(), deviceId.getApId()) == null) {
                        onFail("", "");
                        return;
                    }
                    openApSettings(deviceId);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    ToastUtils.show(R.string.device_not_in_your_account);
                }
            });
            return;
        }

        // A null or empty list, or no id match below, means the AP can't be opened, and the user
        // sees the same toast.
        List<DHAp> apList = ProviderLocator.getDeviceCacheManager().getApList(deviceId.getDeviceId());
        if (apList == null || apList.isEmpty()) {
            ToastUtils.show(R.string.device_not_in_your_account);
            return;
        }
        // the last matching ap wins
        DHAp deviceAp = null;
        for (DHAp ap : apList) {
            // This is only reached from route() with a non-empty AP id, so the receiver of
            // equalsIgnoreCase is never null on that path.
            if (deviceId.getApId().equalsIgnoreCase(ap.getApId())) {
                deviceAp = ap;
            }
        }
        if (deviceAp == null) {
            ToastUtils.show(R.string.device_not_in_your_account);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceAp.getDeviceId());
        // Empty and "-1" AP ids are left out, so for an AP id of "-1" the bundle carries only
        // device_id and the two ints.
        if (!TextUtils.isEmpty(deviceAp.getApId()) && !"-1".equalsIgnoreCase(deviceAp.getApId())) {
            bundle.putString("ap_id", deviceAp.getApId());
        }
        // The enum's ordinal is sent, so reordering DeviceSettingType changes the value the
        // settings screen receives.
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SETTING.ordinal());
        bundle.putInt("request_code", 0);
        ProviderLocator.getDeviceProvider().openDeviceSetting(activity, bundle);
    }

    /**
     * The channel id becomes the cache key by string concatenation, so 3 becomes "3". A missing
     * channel on a cached device falls back to the React Native page, and a missing device
     * triggers the refresh path. With the channel cached, it builds the channel UUID and asks the
     * playback navigator to close that channel.
     */
    private void openChannelSettings(IDeviceId deviceId) {
        if (BasicInfoCacheManager.INSTANCE.getBasicChannel(deviceId.getProductId(), deviceId.getDeviceId(), deviceId.getChannelId() + "") == null) {
            if (BasicInfoCacheManager.INSTANCE.getBasicDevice(deviceId.getProductId(), deviceId.getDeviceId()) != null) {
                this.openRnPage(deviceId);
            } else {
                AnalyticsReporter.getRefreshReporter().reportRefresh(SingleRefreshOriginType.AbnormalEmpty.name(),
                        deviceId.getProductId(), deviceId.getDeviceId());
                AnalyticsReporter.getDeviceService().refreshDevice(deviceId.getProductId(), deviceId.getDeviceId(), new Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result == null) {
                            onFail("", "");
                            return;
                        }

                        // After a refresh the same three outcomes are checked again: a cached
                        // channel re-enters this method, a cached device alone opens the RN page,
                        // and neither shows the toast.
                        if (BasicInfoCacheManager.INSTANCE.getBasicChannel(deviceId.getProductId(), deviceId.getDeviceId(), deviceId.getChannelId() + "") == null) {
                            if (BasicInfoCacheManager.INSTANCE.getBasicDevice(deviceId.getProductId(), deviceId.getDeviceId()) != null) {
                                openRnPage(deviceId);
                            } else {
                                onFail("", "");
                                return;
                            }
                        } else {
                            openChannelSettings(deviceId);
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        ToastUtils.show(R.string.device_not_in_your_account);

                    }
                });
            }
            return;
        }

        // These stay empty unless the cached device has NVR info, in which case the NVR's product
        // and device ids go into the UUID.
        String curProductId = "";
        String curDeviceId = "";

        PlaybackNavigator playbackNavigator = MediaProviders.getMediaAggProvider();
        BasicDeviceInfo currentDevice = BasicInfoCacheManager.INSTANCE.getBasicDevice(deviceId.getProductId(),
                deviceId.getDeviceId());
        if (currentDevice != null && currentDevice.getNvrDevInfo() != null) {
            curProductId = currentDevice.getNvrDevInfo().getProductId();
            curDeviceId = currentDevice.getNvrDevInfo().getDeviceId();
        }
        String uuid = BasicDeviceHelper.Companion.getChannelUUID(deviceId.getProductId(), deviceId.getDeviceId(), deviceId.getChannelId() + "",
                curProductId, curDeviceId);

        // If getMediaAggProvider returned null, nothing happens for a cached channel.
        if (playbackNavigator != null) {
            playbackNavigator.closeChannel(uuid);
        }
    }

    /**
     * Sweeper catalogs, with or without a leading '#', go to the IoT page, and a shared IoT NVR
     * returns without opening anything. Every other device gets a React Native page keyed by its
     * product id, with device, product, group-control, share status, language and account passed
     * as extension parameters.
     */
    private void openRnPage(IDeviceId deviceId) {
        BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(deviceId.getProductId(),
                deviceId.getDeviceId());
        if (deviceInfo == null) {
            AnalyticsReporter.getRefreshReporter().reportRefresh(SingleRefreshOriginType.AbnormalEmpty.name(),
                    deviceId.getProductId(), deviceId.getDeviceId());
            AnalyticsReporter.getDeviceService().refreshDevice(deviceId.getProductId(), deviceId.getDeviceId(), new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if (result == null) {
                        onFail("", "");
                        return;
                    }
                    BasicDeviceInfo refreshedInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(deviceId.getProductId(),
                            deviceId.getDeviceId());
                    if (refreshedInfo != null) {
                        openRnPage(deviceId);
                    } else {
                        onFail("", "");
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    ToastUtils.show(R.string.device_not_in_your_account);
                }
            });
            return;
        }
        if (TextUtils.equals(deviceInfo.getOriginalCatalog(), "Sweeper")
                || TextUtils.equals(deviceInfo.getOriginalCatalog(), "#Sweeper")) {
            this.openIotPage(deviceId);
            return;
        }
        if (BasicDeviceInfoExtKt.isIotNVR(deviceInfo) && BasicDeviceInfoExtKt.isShare(deviceInfo)) {
            //共享的NVR不跳转到RN页面
            return;
        }
        StartRNMiddleModule startRN = new StartRNMiddleModule();
        startRN.setModuleKey(deviceId.getProductId());
        startRN.setProductId(deviceId.getProductId());
        BaseStartRNExt startRNExt = new BaseStartRNExt();
        startRNExt.setDeviceId(deviceId.getDeviceId());
        startRNExt.setProductId(deviceId.getProductId());
        // Only an exact "1" is kept; any other flag, null included, is sent as "0".
        startRNExt.setGroupControlFlg("1".equals(deviceInfo.getGroupControlFlag()) ? "1" : "0");
        // Role "owner" maps to "1", and every other role, null included, maps to "0".
        startRNExt.setShareStatus("owner".equals(deviceInfo.getRole()) ? "1" : "0");
        startRNExt.setLanguage(ProviderLocator.getAppProvider().getAppLanguage());
        startRNExt.setAccount(UserSession.getInstance().getAccount());
        startRN.setExtendParam(startRNExt);

        // The indicator is shown before the action starts and dismissed in both callbacks, so it
        // stays up only while the page loads.
        showLoading();
        ActionHelper.doAction(activity, startRN.getUrl(), new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                dismissLoading();
                // Error code "-1082" closes the indicator silently; every other failure also shows
                // the load-failed toast.
                if (!"-1082".equals(errorCode)) {
                    ToastUtils.show(R.string.device_manager_load_failed);
                }
            }
        });
    }

    /**
     * Sweeper devices go to the IoT page, devices without channel record authority go to the
     * device detail page, and the rest go to device settings with only the device id in the
     * bundle.
     */
    private void openDeviceSettings(IDeviceId deviceId) {
        BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(deviceId.getProductId(),
                deviceId.getDeviceId());
        if (deviceInfo == null) {
            AnalyticsReporter.getRefreshReporter().reportRefresh(SingleRefreshOriginType.AbnormalEmpty.name(),
                    deviceId.getProductId(), deviceId.getDeviceId());
            AnalyticsReporter.getDeviceService().refreshDevice(deviceId.getProductId(), deviceId.getDeviceId(), new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    // A null refresh result counts as a failure, as does a device still missing
                    // from the cache. Otherwise this method is re-entered.
                    if (result == null || BasicInfoCacheManager.INSTANCE.getBasicDevice(deviceId.getProductId(),
                            deviceId.getDeviceId()) == null) {
                        onFail("", "");
                        return;
                    }
                    openDeviceSettings(deviceId);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    ToastUtils.show(R.string.device_not_in_your_account);
                }
            });
            return;
        }

        // The cache is read a second time. The catalog check below uses the first read, while the
        // authority check and the bundle use this one.
        BasicDeviceInfo latestInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(deviceId.getProductId(),
                deviceId.getDeviceId());
        if (latestInfo == null) {
            ToastUtils.show(R.string.device_not_in_your_account);
            return;
        }
        if (TextUtils.equals(deviceInfo.getOriginalCatalog(), "Sweeper")
                || TextUtils.equals(deviceInfo.getOriginalCatalog(), "#Sweeper")) {
            this.openIotPage(deviceId);
            return;
        }

        if (!ChannelRecordAuthority.hasAuthority(latestInfo)) {
            ProviderLocator.getDeviceProvider().openDeviceDetail(deviceId.getDeviceId(), activity);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("device_id", latestInfo.getDeviceId());
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SETTING.ordinal());
        bundle.putInt("request_code", 0);
        ProviderLocator.getDeviceProvider().openDeviceSetting(activity, bundle);
    }

    private void openIotPage(IDeviceId deviceId) {
        IotRouter.getInstance().openDevicePage(activity, deviceId.getProductId(), deviceId.getDeviceId(), "");
    }

    /**
     * Returns null when the intent or its extras are missing. Product and AP ids default to empty
     * and the channel to "-1", but the device id has no default and can be null; route() then
     * returns at once, because TextUtils.isEmpty treats null as empty.
     */
    public static IDeviceId fromIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        String deviceId = intent.getExtras().getString("device_id");
        String productId = intent.getExtras().getString("product_id");
        String channelId = intent.getExtras().getString("channel_id");
        String apId = intent.getExtras().getString("ap_id");
        if (productId == null) {
            productId = "";
        }
        if (apId == null) {
            apId = "";
        }
        if (channelId == null) {
            channelId = "-1";
        }
        return new IDeviceIdImpl(deviceId, productId, channelId, apId);
    }


    /**
     * Does nothing when the activity doesn't implement ILoadingControl; showLoading below follows
     * the same rule.
     */
    @Override
    public void dismissLoading() {
        if (activity instanceof ILoadingControl) {
            ((ILoadingControl) activity).dismissLoading();
        }
    }

    /**
     * The order of checks decides the target. A product id with a negative channel opens the React
     * Native page even when an AP id is also set; otherwise an AP id wins over a channel. For
     * example, with product "" and AP "", channel 0 goes to channel handling and channel -1 falls
     * through to device settings.
     */
    public void route() {
        if (TextUtils.isEmpty(deviceId.getDeviceId())) {
            return;
        }

        if (!TextUtils.isEmpty(deviceId.getProductId()) && deviceId.getChannelId() < 0) {
            this.openRnPage(deviceId);
            return;
        }

        if (!TextUtils.isEmpty(deviceId.getApId())) {
            this.openApSettings(deviceId);
            return;
        }

        if (deviceId.getChannelId() >= 0) {
            this.openChannelSettings(deviceId);
            return;
        }
        this.openDeviceSettings(deviceId);

    }

    @Override
    public void showLoading() {
        if (activity instanceof ILoadingControl) {
            ((ILoadingControl) activity).showLoading();
        }

    }
}
