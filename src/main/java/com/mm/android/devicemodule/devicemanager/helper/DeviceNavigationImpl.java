/*
 * Implements the device-screen API by routing to settings, share-code and local-storage screens,
 * mostly through Router paths and Bundle extras. startDeviceActivity looks the device up in the
 * device cache and picks an old settings screen, a React Native module or the common settings
 * screen. showChannelPicker loads a missing device into the cache first and then calls itself
 * again to open local storage. The online and channel-enabled checks delegate to DeviceUtils, and
 * init does nothing.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import app.host.AnalyticsReporter;
import app.host.UserSession;
import app.provider.ProviderLocator;
import deviceapi.DeviceActivityApi;
import com.lc.stl.control.ILoadingControl;
import router.Router;
import loading.LoadingDialogHelper;
import toast.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.entity.OldSingleRefreshOriginType;
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt;
import com.lc.lib.rn.dispatch.protocol.bean.StartRNMiddleModule;
import com.mm.android.business.common.Constants.DeviceSettingType;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public class DeviceNavigationImpl implements DeviceActivityApi {
    @Override
    public boolean isDeviceOnline(DHDevice device) {
        return DeviceUtils.isDeviceOnline(device);
    }

    @Override
    public void startDeviceActivity(final Activity activity, Bundle bundle) {
        if (null != bundle) {
            String deviceId = bundle.getString("device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                DHDevice dev = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                if (dev != null) {
                    // Defaults to -1 when absent, which matches no setting-type ordinal, so a
                    // gray-flagged device then goes to the React Native module.
                    int settingType = bundle.getInt("DEVICE_SETTING_TYPE_PARAM", -1);
                    // Devices for which isNonPaasDevice is true always use the old settings
                    // screen, whatever settingType says; request_code defaults to 0 when missing.
                    if (dev.isNonPaasDevice()) {
                        Router.getInstance().build("/OldDeviceModule/activity/SettingActivity").withBundle(bundle).navigateForResult(activity, bundle.getInt("request_code"));
                    } else if (settingType != DeviceSettingType.DEV_SHARE.ordinal() && settingType != DeviceSettingType.DEV_SHARE_RIGHT.ordinal() && settingType != DeviceSettingType.DEV_RELATE_BELL.ordinal() && settingType != DeviceSettingType.DEV_CLOUD_STORAGE.ordinal() && settingType != DeviceSettingType.DEV_CLOUD_UPGRADE.ordinal() && settingType != DeviceSettingType.DEV_SDCARD.ordinal() && settingType != DeviceSettingType.DEV_ALARM_SUBSCRIBE.ordinal()) {
                        // Linkage and notification types also bypass the React Native path.
                        if (settingType != DeviceSettingType.DEV_LINKAGE.ordinal() && settingType != DeviceSettingType.DEV_NOTIFICATION.ordinal()) {
                            // The gray flag is compared case-insensitively with "true", so "TRUE"
                            // also starts the React Native module.
                            if ("true".equalsIgnoreCase(dev.getGrayFlag())) {
                                String channelId = bundle.getString("channel_id");
                                // The module is keyed by product id, and the extension carries
                                // device, product, language, share status and account for the
                                // React Native page.
                                StartRNMiddleModule middleModule = new StartRNMiddleModule();
                                middleModule.setModuleKey(dev.getProductId());
                                middleModule.setProductId(dev.getProductId());
                                middleModule.setDebug(false);
                                middleModule.setUnpack(true);
                                BaseStartRNExt ext = new BaseStartRNExt();
                                ext.setDeviceId(dev.getDeviceId());
                                ext.setProductId(dev.getProductId());
                                ext.setLanguage(ProviderLocator.getAppProvider().getAppLanguage());
                                ext.setShareStatus(dev.getShareStatus());
                                ext.setAccount(UserSession.getInstance().getAccount());
                                // A channel id of "-1" or an empty one is left off the extension,
                                // so the page opens at device level.
                                if (!TextUtils.isEmpty(channelId) && !"-1".equalsIgnoreCase(channelId)) {
                                    ext.setChannelId(channelId);
                                }

                                middleModule.setExtendParam(ext);
                                // Loading is shown only when the activity implements
                                // ILoadingControl, and both callbacks dismiss it on the same
                                // check.
                                if (activity instanceof ILoadingControl) {
                                    ((ILoadingControl)activity).showLoading();
                                }

                                ActionHelper.doAction(activity, middleModule.getUrl(), new Callback<Object>() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        if (activity instanceof ILoadingControl) {
                                            ((ILoadingControl)activity).dismissLoading();
                                        }

                                    }

                                    @Override
                                    public void onFail(String errorCode, String errorMsg) {
                                        if (activity instanceof ILoadingControl) {
                                            ((ILoadingControl)activity).dismissLoading();
                                        }

                                    }
                                });
                            } else {
                                // Without the gray flag, the common settings screen receives the
                                // whole bundle.
                                Router.getInstance().build("/DHDeviceModule/activity/DeviceSettingActivity").withBundle(bundle).navigateForResult(activity, bundle.getInt("request_code"));
                            }
                        } else {
                            Router.getInstance().build("/DHDeviceModule/activity/DeviceSettingActivity").withBundle(bundle).navigateForResult(activity, bundle.getInt("request_code"));
                        }
                    } else {
                        Router.getInstance().build("/DHDeviceModule/activity/DeviceSettingActivity").withBundle(bundle).navigateForResult(activity, bundle.getInt("request_code"));
                    }
                }
            }
        }
    }

    @Override
    public void openDeviceSettings(Activity activity, Bundle params) {
        // params must be non-null because it is read directly; device_id is passed on as
        // DEVICE_SNCODE, and a missing isDeviceBluetooth reads as false.
        String accessCode = params.getString("device_id");
        String productId = params.getString("product_id");
        String functionCode = params.getString("DEVICE_SHARE_CODE_FUNCTION");
        Router.getInstance().build("/DHDeviceModule/activity/DeviceShareScanCodeActivity").withString("DEVICE_SNCODE", accessCode).withString("product_id", productId).withSerializable("DEVICE_SHARE_CODE_FUNCTION", functionCode).withBoolean("isDeviceBluetooth", params.getBoolean("isDeviceBluetooth")).navigate(activity);
    }

    @Override
    public void showChannelPicker(final FragmentActivity activity, final String uuid, final long[] sdCardCapacity) {
        DHDevice dev = ProviderLocator.getDeviceCacheManager().getDevice(uuid);
        // On a cache miss the device is loaded with a loading dialog; success retries this method
        // so that the else branch runs once the cache holds the device.
        if (null == dev) {
            LoadingDialogHelper.showLoading(activity);
            ProviderLocator.getDeviceCacheManager().loadDevice(uuid, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    LoadingDialogHelper.dismissLoading();
                    showChannelPicker(activity, uuid, sdCardCapacity);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    LoadingDialogHelper.dismissLoading();
                    // Shows the server message, or the common timeout text when the message is
                    // empty.
                    ToastUtils.show(TextUtils.isEmpty(errorMsg) ? activity.getString(R.string.mobile_common_bec_common_timeout) : errorMsg);
                }
            });
            // Reported as soon as the load starts, before either callback runs.
            AnalyticsReporter.getInstance().reportRefresh(OldSingleRefreshOriginType.AbnormalEmpty.name(), uuid);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", uuid);
            // AUTO_GO_PAGE true and the SD card capacity array are handed on to the local storage
            // screen unchanged.
            bundle.putBoolean("AUTO_GO_PAGE", true);
            bundle.putLongArray("SDCARD_CAPACITY", sdCardCapacity);
            Router.getInstance().build("/DHDeviceModule/activity/LocalStorageActivity").withBundle(bundle).navigate(activity);
        }

    }

    @Override
    public boolean isChannelEnabled(DHChannel channel) {
        // Result comes straight from DeviceUtils.
        boolean bEanbled = DeviceUtils.isChannelEnabled(channel);
        return bEanbled;
    }

    @Override
    public void init(Context context) {
    }
}
