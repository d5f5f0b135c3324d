package com.mm.lc.media.professional.operasort

/**
 * 回放操作栏按钮的顺序：按 OperaItem 的默认顺序
 */
object OperaSortProvider {

    @JvmStatic
    fun getOperaList(): List<OperaItem> = OperaItem.values().toList()
}
