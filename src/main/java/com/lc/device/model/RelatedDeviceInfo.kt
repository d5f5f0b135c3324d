/*
 * A mutable holder of one linked device's state, filled in field by field.
 */
package com.lc.device.model

/**
 * 关联设备信息：在线状态、是否已授权绑定、连接状态，及其媒体配置、能力与属性（JSON）
 */
open class RelatedDeviceInfo {
    /**
     * The getters are renamed on the JVM so they don't clash with the explicit getProductId and
     * getDeviceId below.
     */
    @get:JvmName("productIdValue")
    var productId: String? = null
    /**
     * Starts empty and is never null.
     */
    @get:JvmName("deviceIdValue")
    var deviceId: String = ""
    var status: String? = null
    var ifAuthBind: Boolean? = null
    var connectState: Int? = null
    var mediaConfig: String? = null
    var refs: String? = null
    var propertiesMap: String? = null

    fun getProductId(): String? = productId

    fun getDeviceId(): String = deviceId

    override fun toString(): String {
        // Leaves out mediaConfig, refs and propertiesMap.
        return "RelatedDeviceInfo(productId=$productId, deviceId=$deviceId, status=$status, ifAuthBind=$ifAuthBind, connectState=$connectState)"
    }
}
