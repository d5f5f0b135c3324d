/*
 * Converts the identity's ref and the value to strings for HomeDeviceRepository.setPropertyValue,
 * keyed by the device's product and device id.
 */
package app.dispatch2

import app.home.HomeDeviceRepository
import com.lc.device.listener.OnPropChangedListener
import com.lc.device.model.IDeviceId
import com.lc.lib.iot.IIotIdentity

/**
 * 首页设备属性订阅的回调：属性变化写回首页设备缓存中对应 homepage 项的值。
 */
object PropertyResultListener : OnPropChangedListener {
    override fun onPropChanged(device: IDeviceId?, identity: IIotIdentity?, value: Any?) {
        // Any null argument drops the change without a write.
        if (device == null || identity == null || value == null) {
            return
        }
        HomeDeviceRepository.setPropertyValue(device.productId, device.deviceId, identity.ref.toString(), value.toString())
    }
}
