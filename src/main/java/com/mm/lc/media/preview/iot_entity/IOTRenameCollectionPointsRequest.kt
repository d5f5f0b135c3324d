package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

/**
 *  "OldName": "点位0",
 *  "NewName": "1"
 * 修改收藏点名称
 */
data class IOTRenameCollectionPointsRequest(val OldName: String, val NewName: String): Serializable
