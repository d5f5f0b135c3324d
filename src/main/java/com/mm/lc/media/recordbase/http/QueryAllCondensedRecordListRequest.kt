/*
 * Request bean asking for a device's condensed records between two times; recordId defaults to
 * "-1" when omitted.
 */
package com.mm.lc.media.recordbase.http

import com.lc.btl.lf.bean.DataInfo

data class QueryAllCondensedRecordListRequest(
        var count: String,
        var productId: String,
        var deviceId: String,
        var beginTime: String,
        var endTime: String,
        var recordId: String = "-1",
        var repository: Array<String>
) : DataInfo()
