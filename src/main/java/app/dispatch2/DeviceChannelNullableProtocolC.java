/*
 * Starts remote play through the device service's playRemote with the device id, a resolved
 * channel id, two empty strings, false and the Activity, then reports success.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import callback.ProtocolCallback;
import app.host.AccountChecker;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

public class DeviceChannelNullableProtocolC extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo param) {
        if (activity == null || param == null) {
            return;
        }
        // A missing channel id depends on online state. An offline device gets "0" and an online
        // one gets "". Either value is written back onto the caller's DeviceInfo.
        if (TextUtils.isEmpty(param.channelId)) {
            if (!AccountChecker.getDeviceService().isDeviceOnline(param.deviceId)) {
                param.channelId = "0";
            } else {
                param.channelId = "";
            }
        }
        AccountChecker.getDeviceService().playRemote(param.deviceId, param.channelId, "", "", false, activity);
        success(callback);
    }
}
