package com.lc.lib.entity

/**
 * 局域网搜索的过滤条件：只报告 MAC、序列号或产品 Id 相符的设备（为空的一项不过滤）。
 */
data class Filter(
    var mac: List<String>? = null,
    var sn: String? = null,
    var pid: String? = null
)
