/*
 * caseInfo is declared in the class body, so equals, hashCode, toString and copy use only id and
 * name.
 */
package com.lc.lib.map.bean

import com.lc.lib.map.showcase.IShowCase
import java.io.Serializable

/**
 * 扫地机地图上自动划分的一个区域（房间），及其定制清扫方案（未定制时为 null）。
 */
data class AutoArea(
    var id: Int = 0,
    var name: String? = null
) : Serializable {
    var caseInfo: IShowCase? = null
        private set

    fun setShowCase(showCase: IShowCase?) {
        caseInfo = showCase
    }
}
