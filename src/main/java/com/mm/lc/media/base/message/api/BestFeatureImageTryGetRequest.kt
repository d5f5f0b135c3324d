/*
 * Serializable request naming a device, product, thumbnail URLs and a feature id; deleteIdList
 * defaults to null.
 */
package com.mm.lc.media.base.message.api

import java.io.Serializable

data class BestFeatureImageTryGetRequest(
    // 设备ID
    var deviceId:String?,
    var productId:String?,
    var thumbUrls:List<String>?,
    var featureId:Long?,
    var deleteIdList:List<Long>? = null

) : Serializable {
}
