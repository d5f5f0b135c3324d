package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo

/**
 * Candidate feature images for an alarm, best first, and the ids of library images to replace.
 */
data class BestFeatureImageTryGetResponse(
    var featureUrls: List<BestFeatureImageTryGetItem>? = null,
    var deleteIdList: List<Long>? = null
) : DataInfo()
