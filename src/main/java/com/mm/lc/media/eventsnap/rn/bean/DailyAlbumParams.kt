/*
 * Mutable holder whose fields all start null, so a reader must handle any one left unset.
 */
package com.mm.lc.media.eventsnap.rn.bean

import java.io.Serializable

/**
 * 打开每日相册的协议参数；querySubType 为事件子类型的 JSON 字符串数组，queryDate 为筛选日期
 */
class DailyAlbumParams : Serializable {
    var productId: String? = null
    var deviceId: String? = null
    var channelId: String? = null
    var queryDate: String? = null
    var querySubType: String? = null
}
