package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

/**
 * "Names": [
 *         "点位0",
 *         "云台位置-70"
 *     ]
 * 批量删除收藏点
 */
data class IOTDeleteCollectionPointsRequest(val Names: List<String>):Serializable
