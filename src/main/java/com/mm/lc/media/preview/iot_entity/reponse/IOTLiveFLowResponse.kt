package com.mm.lc.media.preview.iot_entity.reponse

import java.io.Serializable

/**
 * 实时页下方的瀑布流卡片（回放、空间管理、服务市场等）
 */
class IOTLiveFLowResponse : Serializable {

    var items: MutableList<FLowData> = ArrayList()

    class FLowData : Serializable {
        /** 卡片类型：playback、storageManagement、servicesCard… */
        var type: String? = null
        var skipUrl: String? = null
        var details: List<FLowData>? = null
        var productId: String? = null
        var deviceId: String? = null
        var channelId: String? = null
        /** 服务市场卡片的素材 JSON */
        var response: String? = null
    }
}
