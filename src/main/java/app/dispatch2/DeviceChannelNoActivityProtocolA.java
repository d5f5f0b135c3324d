/*
 * Stops live play through the device service's stopLive, passing the device, channel and product
 * ids but no Activity, then reports success through the callback.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import callback.ProtocolCallback;
import app.host.AccountChecker;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

/**
 * 不需请求Activity的协议
 */
public class DeviceChannelNoActivityProtocolA extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo param) {
        // The Activity is still required even though stopLive does not receive it.
        if (activity == null || param == null) {
            return;
        }
        // An empty channelId becomes "0" on the passed object.
        if (TextUtils.isEmpty(param.channelId)) {
            param.channelId = "0";
        }
        AccountChecker.getDeviceService().stopLive(param.deviceId, param.channelId, param.productId);
        success(callback);
    }
}
