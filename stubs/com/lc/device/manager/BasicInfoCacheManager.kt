// Stand-in for the maker's device SDK (not served): the in-memory cache of devices and channels with their
// abilities (refs) and properties, which the app reads and updates.
package com.lc.device.manager

import com.lc.device.model.BasicApInfo
import com.lc.device.model.BasicChannelInfo
import com.lc.device.model.BasicDeviceInfo

object BasicInfoCacheManager {
    private val devices = LinkedHashMap<String, BasicDeviceInfo>()

    private fun key(productId: String?, deviceId: String?) = productId.orEmpty() + "$" + deviceId.orEmpty()

    /** Puts a device (with its channels) in the cache, replacing the one with the same ids. */
    @JvmStatic
    fun putDeviceBasicInfo(device: BasicDeviceInfo) {
        synchronized(devices) { devices[key(device.productId, device.deviceId)] = device }
    }

    @JvmStatic
    fun putDeviceBasicInfoList(list: List<BasicDeviceInfo>) {
        list.forEach { putDeviceBasicInfo(it) }
    }

    @JvmStatic
    fun clearBasicInfo() {
        synchronized(devices) { devices.clear() }
    }

    @JvmStatic
    fun getBasicAp(productId: String?, deviceId: String?, apId: String?): BasicApInfo? =
        getBasicDevice(productId, deviceId)?.apList?.firstOrNull { it.apId == apId }

    @JvmStatic
    fun updateApStatus(productId: String?, deviceId: String?, apId: String?, status: String?) {
        getBasicAp(productId, deviceId, apId)?.status = status
    }

    /** The number of views (lenses) the device shows. */
    @JvmStatic
    fun getDeviceMultiView(productId: String?, deviceId: String?): Int =
        getBasicDevice(productId, deviceId)?.multiView ?: 0

    /** Drops a device (a deleted one) from the cache. */
    @JvmStatic
    fun removeBasicDevice(productId: String?, deviceId: String?) {
        synchronized(devices) { devices.remove(key(productId, deviceId)) }
    }

    @JvmStatic
    fun getDeviceList(): List<BasicDeviceInfo> = synchronized(devices) { ArrayList(devices.values) }

    @JvmStatic
    fun getBasicDevice(productId: String?, deviceId: String?): BasicDeviceInfo? =
        synchronized(devices) { devices[key(productId, deviceId)] }

    /** A device under an NVR is found by its own ids, else by the NVR's. */
    @JvmStatic
    fun getBasicDevice(productId: String?, deviceId: String?, nvrProductId: String?, nvrDeviceId: String?): BasicDeviceInfo? =
        getBasicDevice(productId, deviceId)
            ?: if (nvrDeviceId.isNullOrEmpty()) null else getBasicDevice(nvrProductId, nvrDeviceId)

    @JvmStatic
    fun getBasicChannel(productId: String?, deviceId: String?, channelId: String?): BasicChannelInfo? =
        getBasicDevice(productId, deviceId)?.channelList?.firstOrNull { it.channelId == channelId }

    @JvmStatic
    fun getDeviceProperties(productId: String?, deviceId: String?, key: String?): Any? =
        getBasicDevice(productId, deviceId)?.properties?.get(key)

    @JvmStatic
    fun getChannelProperties(productId: String?, deviceId: String?, channelId: String?, key: String?): Any? =
        getBasicChannel(productId, deviceId, channelId)?.properties?.get(key)

    @JvmStatic
    fun updateChannelProperties(productId: String?, deviceId: String?, channelId: String?, properties: Map<String, Any?>?) {
        if (properties != null) getBasicChannel(productId, deviceId, channelId)?.properties?.putAll(properties)
    }

    @JvmStatic
    fun updateDeviceStatus(productId: String?, deviceId: String?, status: String?) {
        getBasicDevice(productId, deviceId)?.status = status
    }

    @JvmStatic
    fun updateChannelStatus(productId: String?, deviceId: String?, channelId: String?, status: String?) {
        getBasicChannel(productId, deviceId, channelId)?.status = status
    }

    @JvmStatic
    fun updateDevicePassword(productId: String?, deviceId: String?, password: String?) {
        getBasicDevice(productId, deviceId)?.devicePassword = password
    }

    @JvmStatic
    fun getChannelRefs(productId: String?, deviceId: String?, channelId: String?): String =
        getBasicChannel(productId, deviceId, channelId)?.refs.orEmpty()

    @JvmStatic
    fun getDeviceRefs(productId: String?, deviceId: String?): String =
        getBasicDevice(productId, deviceId)?.deviceRefs.orEmpty()

    @JvmStatic
    fun getChannelName(productId: String?, deviceId: String?, channelId: String?): String? =
        getBasicChannel(productId, deviceId, channelId)?.channelName

    @JvmStatic
    fun getChannelRules(productId: String?, deviceId: String?, channelId: String?): String =
        getBasicChannel(productId, deviceId, channelId)?.rules.orEmpty()

    @JvmStatic
    fun getChannelRole(productId: String?, deviceId: String?, channelId: String?): String =
        getBasicChannel(productId, deviceId, channelId)?.role.orEmpty()

    @JvmStatic
    fun getPicUrl(productId: String?, deviceId: String?, channelId: String?): String =
        getBasicChannel(productId, deviceId, channelId)?.picUrl.orEmpty()

    @JvmStatic
    fun getPicType(productId: String?, deviceId: String?, channelId: String?): String =
        getBasicChannel(productId, deviceId, channelId)?.picType.orEmpty()

    @JvmStatic
    fun getCatalog(productId: String?, deviceId: String?): String =
        getBasicDevice(productId, deviceId)?.catalog.orEmpty()

    @JvmStatic
    fun getChannelNum(productId: String?, deviceId: String?, channelId: String?): Int =
        getBasicDevice(productId, deviceId)?.channelNum ?: 0

    @JvmStatic
    fun getDeviceIcon(productId: String?, deviceId: String?): String =
        getBasicDevice(productId, deviceId)?.icon.orEmpty()

    @JvmStatic
    fun getDeviceName(productId: String?, deviceId: String?): String? =
        getBasicDevice(productId, deviceId)?.name
}
