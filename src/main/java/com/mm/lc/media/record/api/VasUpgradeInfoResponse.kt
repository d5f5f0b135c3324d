/*
 * canUpgrade stays false and url null until set; Java reads the public fields or these getters.
 */
package com.mm.lc.media.record.api

import java.io.Serializable

/**
 * 增值服务升级信息：是否可升级及升级页地址
 */
class VasUpgradeInfoResponse : Serializable {
    @JvmField
    var canUpgrade: Boolean = false

    @JvmField
    var url: String? = null

    fun getCanUpgrade(): Boolean = canUpgrade

    fun getUrl(): String? = url
}
