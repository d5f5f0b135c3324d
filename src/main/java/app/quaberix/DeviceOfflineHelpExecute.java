/*
 * Protocol handler that opens a device's offline help page, using the help document URL from the
 * basic device cache and a localized offline title.
 */
package app.quaberix;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.mm.android.react.R;
import com.mm.android.react.param.DeviceDeletInfo;

import callback.ProtocolCallback;
import logging.AppLogger;
import app.momo.MomoHelper;
import app.provider.ProviderLocator;

import com.lc.lib.dispatch.protocol.BaseProtocol;

public class DeviceOfflineHelpExecute extends BaseProtocol<DeviceDeletInfo> {

    private final String tag = "DeviceOfflineHelp";

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceDeletInfo extendJson) {
        if (extendJson == null) {
            fail_arg_error(callback);
            return;
        }
        if (activity == null) {
            AppLogger.log("29217", "doExecute(DeviceOfflineHelp.java:30)------->>Activity is null");
        } else {
            Bundle bundleJsonOffline = new Bundle();
            BasicDeviceInfo basicDevice = BasicInfoCacheManager.INSTANCE
                    .getBasicDevice(extendJson.productId,extendJson.deviceId);
            String url = "";
            // With no cached device or an empty help doc, the URL stays empty and is still passed
            // on unchanged.
            if (basicDevice != null && !TextUtils.isEmpty(basicDevice.getHelpDoc())) {
                url = basicDevice.getHelpDoc();
            }
            // The app language is appended only to a non-empty URL; for a help doc "doc?id=1" and
            // language "en" the result is "doc?id=1&lan=en".
            if (!TextUtils.isEmpty(url)) {
                url += "&lan=" + ProviderLocator.getAppProvider().getAppLanguage();
            }
            bundleJsonOffline.putString("url", url);
            bundleJsonOffline.putString("title", activity.getString(R.string.common_offline));
            // The URL is passed directly and also inside the bundle, next to the title.
            MomoHelper.instance.openAction(activity, url, bundleJsonOffline);
            success(callback);
        }
    }
}
