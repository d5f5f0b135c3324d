// Stand-in for the maker's device SDK (not served): the short form of a device channel the home list keeps with its device (ids, name, icon, role).
package com.lc.device.model

class ChannelLite(
    private val productId: String?,
    private val deviceId: String?,
    private val channelId: String?,
    private val channelName: String?,
    private val catalogIcon: String?,
    private val role: String? = null,
    private val familyName: String? = null,
    private val expireTime: String? = null
) {
    fun getDeviceId(): String? = deviceId
    fun getChannelId(): String? = channelId
    fun getChannelName(): String? = channelName
}
