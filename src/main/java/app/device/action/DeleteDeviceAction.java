/*
 * Handles a device-deletion protocol call. When both the device and product ids are non-empty, it
 * removes the device from the cache, posts a SourceChangedEvent on EventBus, clears the device's
 * alarms, and posts an edit-mode exit event. If either id is empty, nothing happens.
 */
package app.device.action;

import android.app.Activity;
import android.text.TextUtils;

import logging.AppLogger;
import app.provider.ProviderLocator;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.react.param.IotDeleteParams;

import events.SourceChangedEvent;
import callback.ProtocolCallback;
import events.EditModeExitEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除设备
 */
public class DeleteDeviceAction extends BaseProtocol<IotDeleteParams> {


    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, IotDeleteParams param) {
        // Logs before the check, so calls with empty ids are still recorded; param must be
        // non-null because its fields are read here.
        AppLogger.info("DeleteExecute ", "param == " + param.deviceId + " " + param.productId);
        if (!TextUtils.isEmpty(param.deviceId) && !TextUtils.isEmpty(param.productId)) {
            // 先删除缓存
            ProviderLocator.getDeviceCacheManager().removeDevice(param.productId, param.deviceId);

            // Posted after the cache removal, so subscribers that read the cache no longer find
            // the device.
            SourceChangedEvent sourceChangedEvent = new SourceChangedEvent();
            sourceChangedEvent.setDeviceId(param.deviceId);
            sourceChangedEvent.setProductId(param.productId);
            EventBus.getDefault().post(sourceChangedEvent);
            // 删除设备
            ProviderLocator.getMessageProvider().clearAlarms(param.productId, param.deviceId);
            // Posted last, after the alarms are cleared.
            EventBus.getDefault().post(new EditModeExitEvent("event_message_device_deleted"));
        }
    }
}
