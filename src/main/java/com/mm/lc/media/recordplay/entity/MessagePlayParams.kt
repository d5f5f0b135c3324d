package com.mm.lc.media.recordplay.entity

import java.io.Serializable

/**
 * 所有参数集合
 *
 * @property productId 通道Product Id
 * @property channelId 通道Channel Id
 * @property deviceId 通道Device Id
 * @property time 告警时间
 * @property token 告警token
 * @property picUrls 告警图片
 * @constructor Create empty Message play params
 */
class MessagePlayParams : Serializable {
    var productId: String = "" // 最外层productId
    var channelId: String = "" // 最外层channel
    var deviceId: String = "" // 最外层device
    var messageType: String = ""
    var time: String = ""
    var token: String = ""
    var picUrls: MutableList<String> = ArrayList()
    var searchContent: String = ""
    var feedbackType: String = ""
    var isShowAIDetectReport: String = ""
    var msgDetectType: String = ""
    /**
     * Nullable Boolean defaulting to false: callers must handle null apart from false.
     */
    var isPlayMultiViewTogether: Boolean? = false
    /**
     * Sub-level ids default to null while top-level ids default to empty strings, so each needs
     * its own emptiness check.
     */
    var subChannelId: String? = null // 二级channel
    var subDeviceId: String? = null // 二级device
    var subProductId: String? = null // 二级productId

    /**
     * 消息Id
     */
    var messageId: Long = 0
    /**
     * Null means no face list was set, distinct from an empty list.
     */
    var faceInfoList: ArrayList<FaceItem>? = null
}
