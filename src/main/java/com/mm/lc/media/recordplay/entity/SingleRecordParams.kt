/*
 * Serializable holder of protocol values kept as text: the main and sub product, device and
 * channel ids, the record node JSON, and multiView. All fields are nullable.
 */
package com.mm.lc.media.recordplay.entity

import java.io.Serializable

/**
 * 打开单条录像回放的协议参数。recordNode 为一条录像节点的 JSON，multiRecordNodes 为多目录像节点的 JSON 数组，
 * multiView 为多目数量（数字字符串），videotapeType 为录像类型（如 "condense"）
 */
class SingleRecordParams : Serializable {
    var productId: String? = null
    var deviceId: String? = null
    var channelId: String? = null
    var subProductId: String? = null
    var subDeviceId: String? = null
    var subChannelId: String? = null
    var recordNode: String? = null
    var multiRecordNodes: String? = null
    var multiView: String? = null
    var videotapeType: String? = null
}
