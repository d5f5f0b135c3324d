// Stand-in for the maker's device SDK (not served): the short form of an accessory (AP) the home list keeps with its device.
package com.lc.device.model

class ApLite(
    private val productId: String?,
    private val deviceId: String?,
    private val apId: String?,
    private val apName: String?,
    private val catalogIcon: String?,
    private val familyName: String?
) {
    fun getDeviceId(): String? = deviceId
    fun getApId(): String? = apId
    fun getApName(): String? = apName
}
