/*
 * Member query parameters; both default to null, so MemberInfoQueryRequest() builds an empty
 * request.
 */
package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo

data class MemberInfoQueryRequest(
    /**
     * 是否需要人员特征图片
     */
    var isNeedFeatureImage: Boolean? = null,
    var featureIds:String ?= null
):DataInfo()
