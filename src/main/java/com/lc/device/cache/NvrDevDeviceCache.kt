package com.lc.device.cache

import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.NvrDevDevice
import com.lc.device.model.NvrDevice

/**
 * 录像机（NVR）下的设备：设备缓存（首页设备列表载入）中关联到该录像机（nvrDevInfo）的设备，按设备 id。
 */
object NvrDevDeviceCache {

    /** The devices under the NVR (product id, device id) that the device cache holds; null when it holds none. */
    fun get(productId: String?, deviceId: String?): Map<String, NvrDevice>? {
        val devices = LinkedHashMap<String, NvrDevice>()
        for (home in BasicInfoCacheManager.getDeviceList()) {
            val nvr = home.nvrDevInfo ?: continue
            if (nvr.deviceId == deviceId && (productId.isNullOrEmpty() || nvr.productId.orEmpty() == productId)) {
                val sub = NvrDevDevice()
                sub.productId = home.productId
                sub.deviceId = home.deviceId
                devices[home.deviceId] = NvrDevice(sub)
            }
        }
        return if (devices.isEmpty()) null else devices
    }
}
