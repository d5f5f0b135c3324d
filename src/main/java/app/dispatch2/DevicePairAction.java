/*
 * Pairs a device by calling AccountChecker.pair with deviceId, channelId, productId and the
 * activity, then calls success. A null activity or payload returns without a callback.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import app.host.AccountChecker;
import callback.ProtocolCallback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

public class DevicePairAction extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo paramObject) {
        if (activity == null || paramObject == null) return;

        if (TextUtils.isEmpty(paramObject.channelId)) {
            // Example: a null channelId is stored and sent as "0".
            paramObject.channelId = "0";
        }

        AccountChecker.getInstance().pair(paramObject.deviceId, paramObject.channelId, paramObject.productId, activity);

        success(callback);
    }
}
