/*
 * formatterMapData removes every whitespace character in place, so "ab c\n" becomes "abc"; a null
 * mapData stays null.
 */
package com.lc.lib.map.bean

import java.io.Serializable

/**
 * 扫地机地图数据，由地图文件（JSON）解析而来；lz4Len 为压缩前的数据长度，0 表示未压缩。
 */
class SweepMap : Serializable {
    var id: Int = 0
    var lz4Len: Int = 0
    var mapData: String? = null

    /** 整理地图数据：去掉数据中的空白 */
    fun formatterMapData() {
        mapData = mapData?.filterNot { it.isWhitespace() }
    }
}
