package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

/**
 *  "CruiseName": "路线1",
 *         "BDefault": false,
 *         "Pic": "1.Jpg",
 *         "Name": "点位0",
 * 新增修改收藏点
 */
data class IOTCollectionPointRequest(val Name: String, val Pic: String, val StayTime: Int = 0, val BCruise: Boolean = true,
val CruiseName: String = "", val BDefault: Boolean = false): Serializable
