/*
 * Both fields are text and stay null until set.
 */
package com.mm.lc.mediadownloadmodule.entity

import java.io.Serializable

/**
 * 设备下发的缩略图帧信息（JSON），frameID 为帧号，frameTime 为该帧的本地时间
 */
class ThumbInfo : Serializable {
    var frameID: String? = null
    var frameTime: String? = null
}
