/*
 * Stops playback through the device service's stopPlayback with the device id, a resolved channel
 * id and an empty string, then reports success through the callback.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import callback.ProtocolCallback;
import app.host.AccountChecker;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

public class DeviceChannelNullableProtocolB extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo param) {
        if (activity == null) {
            return;
        }
        // A missing channel id becomes "0" when isDeviceOnline is false and "" when it is true,
        // and that value is written back onto the passed DeviceInfo.
        if (TextUtils.isEmpty(param.channelId)) {
            if (!AccountChecker.getDeviceService().isDeviceOnline(param.deviceId)) {
                param.channelId = "0";
            } else {
                param.channelId = "";
            }
        }
        AccountChecker.getDeviceService().stopPlayback(param.deviceId, param.channelId, "");
        success(callback);
    }
}
