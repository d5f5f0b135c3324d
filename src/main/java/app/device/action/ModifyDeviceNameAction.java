/*
 * Handles a rename protocol call. When the device and product ids are non-empty, it writes the new
 * name into the device cache and then posts a DEVICE_NAME_CHANGED BusinessEvent carrying both ids.
 * newName itself is not checked before it is stored.
 */
package app.device.action;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import logging.AppLogger;
import app.provider.ProviderLocator;

import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.react.param.IotModifyDeviceNameParams;

import callback.ProtocolCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改设备名称
 */
public class ModifyDeviceNameAction extends BaseProtocol<IotModifyDeviceNameParams> {


    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, IotModifyDeviceNameParams param) {
        AppLogger.info("DeleteExecute ", "param == " + param.deviceId + " " + param.productId + " " + param.newName);
        if (!TextUtils.isEmpty(param.deviceId) && !TextUtils.isEmpty(param.productId)) {
            // The cache is updated before the event is posted, so listeners that look the device
            // up see the new name.
            ProviderLocator.getDeviceCacheManager().updateDeviceName(param.productId, param.deviceId, param.newName);
            // 重命名
            Bundle b = new Bundle();
            // The bundle carries only the two ids, not the name.
            b.putString("product_id", param.productId);
            b.putString("device_id", param.deviceId);
            EventBus.getDefault().post(new BusinessEvent(BusinessEvent.DEVICE_NAME_CHANGED, b));
        }
    }
}
