/*
 * Serializable request with product, device, alarm and channel ids, scored feature images, a
 * feature id and ids to delete.
 */
package com.mm.lc.media.base.message.api

import java.io.Serializable

/**
 * Only productId, channelId and deleteIdList have defaults; the other four must be passed.
 */
data class MemberInfoTryAddRequest(
    var productId :String ?=null,
    var deviceId: String?,
    var alarmId: String?,
    //对应的图片及图片分数
    var featureUrlWithScoreList: MutableList<MemberInfoTryAddFeatureScoreItem>?,
    var channelId: String? = null,
    var featureId: Long?,
    var deleteIdList: MutableList<Long>? = null,
):Serializable
