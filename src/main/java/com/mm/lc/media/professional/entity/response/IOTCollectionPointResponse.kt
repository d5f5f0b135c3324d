/*
 * Reply holder whose fields keep their defaults when the reply omits them: the list stays null and
 * BDefault stays false.
 */
package com.mm.lc.media.professional.entity.response

import java.io.Serializable

/**
 * IOT 服务 P_GetCollection 返回的收藏点列表
 */
class IOTCollectionPointResponse : Serializable {
    var collection: List<IOTCollectionPointInfo>? = null

    class IOTCollectionPointInfo : Serializable {
        var Name: String? = null
        var PicUrl: String? = null
        var BDefault: Boolean = false
    }
}
