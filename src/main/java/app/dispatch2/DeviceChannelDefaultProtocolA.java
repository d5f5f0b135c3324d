/*
 * Stops voice on a device channel by calling the device service's stopVoice with the device id,
 * the channel id and an empty string, then reporting success.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import callback.ProtocolCallback;
import app.host.AccountChecker;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

public class DeviceChannelDefaultProtocolA extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo param) {
        // The Activity is checked here but is not passed on to stopVoice.
        if (activity == null) {
            return;
        }
        // An empty channelId becomes "0" on the passed object.
        if (TextUtils.isEmpty(param.channelId)) {
            param.channelId = "0";
        }
        AccountChecker.getDeviceService().stopVoice(param.deviceId, param.channelId, "");
        success(callback);
    }
}
