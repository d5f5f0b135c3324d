package com.lc.lib.entity

import java.io.Serializable

/**
 * 蓝牙扫描发现的一台待批量添加的设备。
 * status：0 待选，1 添加中，2 失败，3 成功。
 * 连接配网后设备报上序列号 sn 与绑定用的 token；mac 是它的蓝牙地址。
 */
data class BatchDevice(
    var pid: String = "",
    var name: String? = null,
    var check: Boolean = false,
    var status: Int = 0,
    var sn: String = "",
    var token: String = "",
    var mac: String = ""
) : Serializable
