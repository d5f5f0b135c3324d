/*
 * Pauses playback on a device channel by passing the DeviceInfo ids and the Activity to the device
 * service's pausePlayback, then reporting success through the callback.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import callback.ProtocolCallback;
import app.host.AccountChecker;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

public class DeviceChannelActivityProtocolJ extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo param) {
        // A missing Activity or DeviceInfo ends the call with no callback.
        if (activity == null || param == null) {
            return;
        }
        // An empty channelId is overwritten with "0" on the passed object.
        if (TextUtils.isEmpty(param.channelId)) {
            param.channelId = "0";
        }
        AccountChecker.getDeviceService().pausePlayback(param.deviceId, param.channelId, param.productId, activity);
        success(callback);
    }
}
