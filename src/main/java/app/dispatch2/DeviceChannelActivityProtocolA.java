/*
 * Starts live play for a device channel: the device, channel and product ids from the DeviceInfo
 * go to the device service's startLivePlay with the Activity, and success is then reported through
 * the callback.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import callback.ProtocolCallback;
import app.host.AccountChecker;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

/**
 * 需请求Activity的协议
 */
public class DeviceChannelActivityProtocolA extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(final Activity activity, ProtocolCallback callback, DeviceInfo param) {
        // With no Activity or no DeviceInfo it returns at once and the callback is never called.
        if (activity == null || param == null) {
            return;
        }
        // An empty or null channelId is replaced with "0" on the caller's own object.
        if (TextUtils.isEmpty(param.channelId)) {
            param.channelId = "0";
        }
        AccountChecker.getDeviceService().startLivePlay(param.deviceId, param.channelId, param.productId, activity);
        success(callback);
    }
}
