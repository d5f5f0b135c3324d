/*
 * Requests a device channel through the device service's requestChannel with three null trailing
 * arguments, choosing a fallback channel id from the device's online state first, then reports
 * success.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import callback.ProtocolCallback;
import app.host.AccountChecker;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

public class DeviceChannelNullableProtocolA extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo param) {
        if (activity == null) {
            return;
        }
        // A missing channel id is resolved from online state. For example, with channelId null and
        // the device offline, "0" is sent; if the device is online, "" is sent instead.
        if (TextUtils.isEmpty(param.channelId)) {
            if (!AccountChecker.getDeviceService().isDeviceOnline(param.deviceId)) {
                param.channelId = "0";
            } else {
                param.channelId = "";
            }
        }
        AccountChecker.getDeviceService().requestChannel(param.deviceId, param.channelId, null, null, null);
        success(callback);
    }
}
