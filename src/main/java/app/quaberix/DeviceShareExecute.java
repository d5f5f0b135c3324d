/*
 * Protocol handler that opens a web view showing the human alarm detail page for one device
 * channel. The page URL is built from locally configured values, and the device id and channel
 * index are also passed as extras.
 */
package app.quaberix;

import android.app.Activity;

import com.mm.android.react.param.DeviceBaseInfo;

import callback.ProtocolCallback;
import Fk.LocalConfig;
import app.provider.ProviderLocator;
import router.Router;

import com.lc.lib.dispatch.protocol.BaseProtocol;

public class DeviceShareExecute extends BaseProtocol<DeviceBaseInfo> {
    private final String tag = "DeviceShareExecute";

    /**
     * Joins the configured humanAlarmDetail URL with lan, appId, projectId, deviceId and channelId
     * in that order, where projectId carries the configured H5 host. Values are concatenated
     * without encoding, so a null channel id appears as the text "null".
     */
    private String buildHumanAlarmUrl(String deviceId, String channelId) {
        String sb = LocalConfig.provider.getLocalConfig().getUrlByType("humanAlarmDetail") +
                "?lan=" +
                ProviderLocator.getAppProvider().getAppLanguage() +
                "&appId=" +
                LocalConfig.provider.getLocalConfig().getAppId() +
                "&projectId=" +
                LocalConfig.provider.getLocalConfig().getH5Host() +
                "&deviceId=" +
                deviceId +
                "&channelId=" +
                channelId;
        return sb;
    }

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceBaseInfo extendJson) {
        if (extendJson == null) {
            fail_arg_error(callback);
            return;
        }
        // A null activity returns silently, and the callback gets no result.
        if (activity == null) {
            return;
        }
        Router.getInstance()
                .build("/ReactNativeModule/activity/ImsWebViewActivity")
                .withString("url", buildHumanAlarmUrl(extendJson.getDeviceId(),extendJson.getChannelId()))
                .withString("DEVICE_SNCODE", extendJson.getDeviceId())
                .withString("CHANNEL_INDEX", extendJson.getChannelId())
                .navigation(activity);

        success(callback);
    }
}
