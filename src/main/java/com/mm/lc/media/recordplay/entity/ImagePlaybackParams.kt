/*
 * Serializable holder for a device channel and its image URL list; every field may be null.
 */
package com.mm.lc.media.recordplay.entity

import java.io.Serializable

/**
 * 打开图片回放的协议参数：设备通道与要播放的图片地址
 */
class ImagePlaybackParams : Serializable {
    var productId: String? = null
    var deviceId: String? = null
    var channelId: String? = null
    var imageUrls: ArrayList<String>? = null
}
