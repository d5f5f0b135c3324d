package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * 连上设备热点后从设备读到的基本信息
 */
data class IotHotSportEntity(
    var pid: String = "",
    var sn: String = "",
    var token: String? = null
) : Serializable
