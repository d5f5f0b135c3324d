/*
 * Calls AccountChecker.setName with deviceId, a defaulted channelId and an empty string, then
 * calls success.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import app.host.AccountChecker;
import callback.ProtocolCallback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

public class DeviceNameAction extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo paramObject) {
        if (activity == null) return;

        if (TextUtils.isEmpty(paramObject.channelId)) {
            paramObject.channelId = "0";
        }

        // The third argument is always "", so no value from the payload reaches it; productId is
        // not forwarded either.
        AccountChecker.getInstance().setName(paramObject.deviceId, paramObject.channelId, "");

        success(callback);
    }
}
