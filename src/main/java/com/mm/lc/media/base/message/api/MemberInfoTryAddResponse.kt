package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo

/**
 * aiCopyWriting is the alarm title the cloud writes once the picture is in the library.
 */
data class MemberInfoTryAddResponse(
    var aiCopyWriting: String? = null
) : DataInfo()
