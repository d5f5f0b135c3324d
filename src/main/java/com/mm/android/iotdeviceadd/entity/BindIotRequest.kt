package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * iot.manager.BindDevice / iot.manager.AuthBindTargetDevice 的请求：绑定设备到当前账号（scEncrypted 为加密后的安全码，
 * password 为加密所用的盐）；子设备绑定时带上其存储设备（父设备）
 */
data class BindIotRequest(
    var productId: String,
    var deviceId: String,
    var longitude: String? = null,
    var latitude: String? = null,
    var scEncrypted: String? = null,
    var password: String? = null,
    var token: String? = null,
    var familyId: String? = null,
    var midBindingCode: String? = null,
    var storageDeviceId: String? = null,
    var storageProductId: String? = null
) : Serializable
