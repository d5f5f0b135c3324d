package com.lc.device.helper

import com.lc.device.ext.isMultiDeviceLite
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.DeviceLite

/**
 * Keys for devices and channels: product id, device id and channel id joined by "_", with the
 * parent recorder's product and device ids in front for a channel of a recorder.
 */
class BasicDeviceHelper {
    companion object {
        private const val SEPARATOR = "_"

        @JvmStatic
        fun getChannelUUID(productId: String?, deviceId: String?, channelId: String?): String =
            listOf(productId.orEmpty(), deviceId.orEmpty(), channelId.orEmpty()).joinToString(SEPARATOR)

        /**
         * Without a parent the key is the channel's own.
         */
        @JvmStatic
        fun getChannelUUID(
            productId: String?, deviceId: String?, channelId: String?,
            parentProductId: String?, parentDeviceId: String?
        ): String {
            val own = getChannelUUID(productId, deviceId, channelId)
            if (parentDeviceId.isNullOrEmpty()) {
                return own
            }
            return listOf(parentProductId.orEmpty(), parentDeviceId, own).joinToString(SEPARATOR)
        }

        /** A device of several channels (a recorder), as the home list keeps it. */
        @JvmStatic
        fun isMultiDevice(device: DeviceLite?): Boolean = device?.isMultiDeviceLite() == true

        /** A channel key, or a home device key ("productId$deviceId", as the home device service lists them). */
        @JvmStatic
        fun getProductIdFromKey(key: String?): String = key.orEmpty().split(SEPARATOR, "$").getOrElse(0) { "" }

        @JvmStatic
        fun getDeviceIdFromKey(key: String?): String = key.orEmpty().split(SEPARATOR, "$").getOrElse(1) { "" }

        /** A device whose pictures come from more than one lens, as the basic device cache keeps it. */
        @JvmStatic
        fun isMultiViewDevice(productId: String?, deviceId: String?): Boolean =
            BasicInfoCacheManager.getDeviceMultiView(productId, deviceId) > 1
    }
}
