package com.mm.adnroid.biz.mine.file.utils

import app.devicehome.DeviceNavigator
import com.lc.lib.entity.IOTDevInfo
import router.Router

/**
 * Finds a device on the phone's network (its address and ports) before a record is downloaded
 * from it over the LAN, through the device module's LAN search.
 */
object LocalDownloadUtils {

    /**
     * Searches the LAN for the device: [onFound] hears its address, [onNotFound] that it is not
     * there (also when no device module is registered); [onStart] and [onStop] frame the search.
     */
    @JvmStatic
    fun findDevice(
        deviceId: String,
        productId: String,
        onFound: (IOTDevInfo?) -> Unit,
        onNotFound: () -> Unit,
        onStart: () -> Unit,
        onStop: () -> Unit
    ) {
        val navigator = Router.getInstance().navigation(DeviceNavigator::class.java)
        if (navigator == null) {
            onNotFound()
            return
        }
        navigator.searchLanDevices(emptyList(), deviceId, productId, "", false, onFound, onNotFound, onStart, onStop)
    }
}
