package com.lc.lib.map.bean

import java.io.Serializable

/**
 * 扫地机地图上自动划分的一个区域（房间）。
 */
data class AutoArea(
    var id: Int = 0,
    var name: String? = null
) : Serializable
