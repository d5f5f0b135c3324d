/*
 * Passes deviceId and a defaulted channelId to AccountChecker.clearChannel, then calls success
 * with the callback; productId and the activity are not forwarded.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import app.host.AccountChecker;
import callback.ProtocolCallback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

public class DeviceChannelClearAction extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo paramObject) {
        if (activity == null) return;

        if (TextUtils.isEmpty(paramObject.channelId)) {
            // TextUtils.isEmpty treats null and "" alike, so both are replaced with "0".
            paramObject.channelId = "0";
        }

        AccountChecker.getInstance().clearChannel(paramObject.deviceId, paramObject.channelId);

        success(callback);
    }
}
