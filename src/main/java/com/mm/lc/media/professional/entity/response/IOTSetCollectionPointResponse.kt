/*
 * A single-field holder; PicUrl stays null when the reply carries no address.
 */
package com.mm.lc.media.professional.entity.response

import java.io.Serializable

/**
 * IOT 服务设置收藏点的返回：新收藏点的预览图地址
 */
class IOTSetCollectionPointResponse : Serializable {
    var PicUrl: String? = null
}
