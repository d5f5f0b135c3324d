// Stand-in for the maker's device SDK (not served): the device cache looked up by product and device id;
// the devices are the ones the SDK's BasicInfoCacheManager keeps.
package com.lc.device.cache

import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.BasicDeviceInfo

object BasicDeviceInfoCache {
    fun get(productId: String?, deviceId: String?): BasicDeviceInfo? =
        BasicInfoCacheManager.getBasicDevice(productId, deviceId)

    fun delete(productId: String?, deviceId: String?) =
        BasicInfoCacheManager.removeBasicDevice(productId, deviceId)
}
