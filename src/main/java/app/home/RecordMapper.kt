package app.home

import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.DeviceNavigator
import java.util.concurrent.ConcurrentHashMap

/**
 * 首页设备的内存缓存：每台设备一份，键为 DeviceNavigator.getHomeDeviceKey(productId, deviceId)。
 */
object RecordMapper {
    val cache: MutableMap<String, HomeDeviceInfo> = ConcurrentHashMap()

    /** Without a product id (the click manager's channel and AP jumps pass none) the device is found by its id alone. */
    fun get(productId: String?, deviceId: String?): HomeDeviceInfo? =
        cache[DeviceNavigator.getHomeDeviceKey(productId, deviceId)]
            ?: if (productId.isNullOrEmpty()) cache.values.firstOrNull { it.deviceId == deviceId } else null

    /** 放入（或替换）列表中的每台设备 */
    fun put(devices: List<HomeDeviceInfo>) {
        for (device in devices) {
            cache[DeviceNavigator.getHomeDeviceKey(device.productId, device.deviceId)] = device
        }
    }

    fun update(device: HomeDeviceInfo) {
        cache[DeviceNavigator.getHomeDeviceKey(device.productId, device.deviceId)] = device
    }
}
