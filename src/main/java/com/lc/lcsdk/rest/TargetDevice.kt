package com.lc.lcsdk.rest

import com.lc.btl.lf.bean.DataInfo

/**
 * 请求经网关（主设备）转给的目标子设备：产品、设备与通道
 */
data class TargetDevice(
    val productId: String,
    val deviceId: String,
    val channelId: String
) : DataInfo()
