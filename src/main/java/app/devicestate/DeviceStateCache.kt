/*
 * Writes and removes an int per device id through BehaviorUtils; every null id shares the
 * empty-string key.
 */
package app.devicestate

import com.mm.lc.baseplaymodule.utils.BehaviorUtils

/**
 * 设备的录像状态（按设备 id），与 IoT 播放模块同存于播放偏好
 */
object DeviceStateCache {

    @JvmStatic
    fun put(deviceId: String?, state: Int) = BehaviorUtils.putInt(deviceId ?: "", state)

    @JvmStatic
    fun remove(deviceId: String?) = BehaviorUtils.remove(deviceId ?: "")
}
