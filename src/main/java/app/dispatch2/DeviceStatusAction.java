/*
 * Calls AccountChecker.getStatus with deviceId, channelId and productId, then calls success;
 * nothing returned by getStatus is passed to the callback here.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import app.host.AccountChecker;
import callback.ProtocolCallback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

public class DeviceStatusAction extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo paramObject) {
        // The activity must be non-null even though getStatus does not receive it.
        if (activity == null || paramObject == null) return;

        if (TextUtils.isEmpty(paramObject.channelId)) {
            paramObject.channelId = "0";
        }

        AccountChecker.getInstance().getStatus(paramObject.deviceId, paramObject.channelId, paramObject.productId);

        success(callback);
    }
}
