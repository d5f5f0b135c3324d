/*
 * Holds one result batch: a nullable alarm list plus a nullable nextId.
 */
package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo

data class AismartFinderResponse(
    var nextId: String?,
    var alarms: List<AismartFinderAlarm>?
) : DataInfo() {
}
