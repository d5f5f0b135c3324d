package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo

/**
 * A page of the user's mixed alarm list; nextId is null on the last page.
 */
data class FindUserMixAlarmMessagesResponse(
    var alarms: List<FindUserMixAlarmMessageItem>? = null,
    var nextId: String? = null
) : DataInfo()
