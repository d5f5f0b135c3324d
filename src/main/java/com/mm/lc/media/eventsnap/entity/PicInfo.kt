/*
 * Plain mutable holder filled per alarm. Every field but labelType starts null, and labelType
 * starts as an empty list ready for addAll.
 */
package com.mm.lc.media.eventsnap.entity

import java.io.Serializable

/**
 * 每日速览中的一张图片：图片地址、所属设备通道、告警时间与标签
 */
class PicInfo : Serializable {
    var picUrl: String? = null
    var thumbUrl: String? = null
    var productId: String? = null
    var deviceId: String? = null
    var channelId: String? = null
    var alarmDate: String? = null
    var labelType: ArrayList<String> = ArrayList()
    var token: String? = null
    var encryptSecret: String? = null
}
