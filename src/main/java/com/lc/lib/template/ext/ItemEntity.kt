package com.lc.lib.template.ext

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 首页设备列表中的一行数据，getItemType 决定该行使用的模板布局。
 */
interface ItemEntity : MultiItemEntity {
    /** 在 spanCount 列的网格中占的列数，默认占满一行 */
    fun getSpan(spanCount: Int): Int = spanCount
}
