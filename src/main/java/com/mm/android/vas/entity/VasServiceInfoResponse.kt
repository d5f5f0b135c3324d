/*
 * Serializable data for one channel's service. The flags default to false, the end time to 0, and
 * themeColor to an empty string. Every other field starts as null.
 */
package com.mm.android.vas.entity

import com.mm.lc.media.professional.plugin.service.entity.DescInfo
import java.io.Serializable

/**
 * 通道的一项增值服务（云存储、事件快照等）信息：收费类型、名称、到期时间与免费试用标记
 */
class VasServiceInfoResponse : Serializable {
    var chargeType: String? = null
    var name: String? = null
    var strategyEndTimes: Long = 0L
    var freeFlag: Boolean = false
    var freePopFlag: Boolean = false

    /** 服务卡片的主题色（如 "#FF6600"），空串时不着色 */
    var themeColor: String = ""
    var desc: String? = null
    var tabDesc: String? = null
    var freeIcon: String? = null
    var backTabImg: String? = null
    /** The service's page (opened from an expired service's banner). */
    var url: String? = null
    var freeUrl: String? = null
    var infoDescList: List<DescInfo>? = null
    var rightsList: List<VasRightInfo>? = null
}
