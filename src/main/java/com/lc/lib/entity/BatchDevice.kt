package com.lc.lib.entity

import java.io.Serializable

/**
 * 蓝牙扫描发现的一台待批量添加的设备。
 * status：0 待选，1 添加中，2 失败，3 成功。
 */
data class BatchDevice(
    var pid: String? = null,
    var name: String? = null,
    var check: Boolean = false,
    var status: Int = 0
) : Serializable
