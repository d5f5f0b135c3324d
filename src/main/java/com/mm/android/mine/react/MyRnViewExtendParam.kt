/*
 * Carries four mutable values on top of DataInfo; isHide starts false and rnViewStartTime starts
 * at zero.
 */
package com.mm.android.mine.react

import com.lc.btl.lf.bean.DataInfo

/**
 * 我的页内嵌 RN 视图（增值服务推荐）的扩展参数。
 */
class MyRnViewExtendParam : DataInfo() {
    var viewTag: String? = null
    var isHide: Boolean = false
    var rnViewStartTime: Long = 0
    var enter_from: String? = null
}
