/*
 * Pairs an image url with its total score, as listed in MemberInfoTryAddRequest.
 */
package com.mm.lc.media.base.message.api

import java.io.Serializable

data class MemberInfoTryAddFeatureScoreItem(
    //对应的图片
    var imageUrl: String?,
    //总分
    var totalScore: Int?,
) :Serializable
