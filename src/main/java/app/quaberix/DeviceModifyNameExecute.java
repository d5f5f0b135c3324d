/*
 * Handles a rename call carrying deviceId, name and optional productId and channelId. It checks
 * the input, renames either the device or one of its channels in the device cache, then posts
 * DEVICE_NAME_CHANGED on EventBus and reports success.
 */
package app.quaberix;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.business.event.BusinessEvent;

import org.greenrobot.eventbus.EventBus;

import app.provider.ProviderLocator;
import callback.ProtocolCallback;

/**
 * RN 设置页修改了设备（或其通道）名称：更新本地设备缓存并通知名称变化
 */
public class DeviceModifyNameExecute extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        // A null param, an empty deviceId or a null name fails with an argument error before
        // anything changes; an empty name string is still accepted.
        if (param == null || TextUtils.isEmpty(param.getString("deviceId")) || param.getString("name") == null) {
            fail_arg_error(callback);
            return;
        }
        String deviceId = param.getString("deviceId");
        String productId = param.getString("productId");
        String channelId = param.getString("channelId");
        // An empty or absent channelId renames the device itself; otherwise only that channel is
        // renamed.
        if (TextUtils.isEmpty(channelId)) {
            ProviderLocator.getDeviceCacheManager().updateDeviceName(productId, deviceId, param.getString("name"));
        } else {
            ProviderLocator.getDeviceCacheManager().setChannelName(deviceId, channelId, param.getString("name"));
        }
        Bundle b = new Bundle();
        b.putString("product_id", productId);
        b.putString("device_id", deviceId);
        EventBus.getDefault().post(new BusinessEvent(BusinessEvent.DEVICE_NAME_CHANGED, b));
        success(callback);
    }
}
