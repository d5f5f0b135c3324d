package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo

/**
 * The newest risk alarms found, in the mixed alarm item form.
 */
data class GetDeviceLatestRiskAlarmMessageResponse(
    var alarms: List<FindUserMixAlarmMessageItem>? = null
) : DataInfo()
