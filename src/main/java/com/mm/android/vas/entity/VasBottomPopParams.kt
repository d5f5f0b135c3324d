/*
 * Serializable parameters. did and chargeType are non-null and start as empty strings; the rest
 * start as null.
 */
package com.mm.android.vas.entity

import java.io.Serializable

/**
 * 打开增值服务底部弹窗的协议参数
 */
class VasBottomPopParams : Serializable {
    var pid: String? = null
    var did: String = ""
    var cid: String? = null
    var enterFrom: String? = null
    var chargeType: String = ""
}
