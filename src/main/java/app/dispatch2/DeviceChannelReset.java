/*
 * Resets a device's channel through AccountChecker.resetChannel, then calls success. When no
 * channelId arrives, hasChannel picks the value: "0" for a device without a channel, otherwise an
 * empty string.
 */
package app.dispatch2;

import android.app.Activity;
import android.text.TextUtils;

import app.host.AccountChecker;
import callback.ProtocolCallback;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.lc.lib.entity.DeviceInfo;

public class DeviceChannelReset extends BaseProtocol<DeviceInfo> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DeviceInfo paramObject) {
        if (activity == null) return;

        // hasChannel is consulted only on this branch; a caller-supplied channelId such as "5"
        // skips it entirely.
        if (TextUtils.isEmpty(paramObject.channelId)) {
            // 没有上传渠道，则按照是否之前存在渠道，进行默认处理
            if (!AccountChecker.getInstance().hasChannel(paramObject.deviceId)) {
                // 默认渠道
                paramObject.channelId = "0";
            } else {
                // 渠道置空，逻辑置为不管
                paramObject.channelId = "";
            }
        }

        AccountChecker.getInstance().resetChannel(paramObject.deviceId, paramObject.channelId);

        success(callback);
    }
}
