package com.lc.device.cache

import app.home.HomeDeviceRepository
import com.lc.device.model.NvrDevDevice
import com.lc.device.model.NvrDevice

/**
 * 录像机（NVR）下的设备：首页设备列表中关联到该录像机（nvrDevInfo）的设备，按设备 id。
 */
object NvrDevDeviceCache {

    /** The devices under the NVR (product id, device id) that the home list holds; null when it holds none. */
    fun get(productId: String?, deviceId: String?): Map<String, NvrDevice>? {
        val devices = LinkedHashMap<String, NvrDevice>()
        for (home in ArrayList(HomeDeviceRepository.getHomeDeviceList())) {
            val nvr = home?.nvrDevInfo ?: continue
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
