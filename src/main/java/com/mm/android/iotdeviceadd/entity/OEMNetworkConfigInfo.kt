package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * 配网定制参数：设备热点（SoftAP）与蓝牙广播名的前缀和命名规则
 */
data class OEMNetworkConfigInfo(
    var softApPre: String? = null,
    var softRule: String? = null,
    var blePre: String? = null,
    var bleRule: String? = null
) : Serializable
