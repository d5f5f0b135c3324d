/*
 * Describes one face feature image by id and url, with a nullable integer score.
 */
package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo

data class MemberInfoQueryFeatureItem(
    /**
     * 图片id
     */
    var imageId: String?,
    /**
     *  图片url
     */
    var featureUrl: String?,
    var score: Int?,
) :DataInfo()
