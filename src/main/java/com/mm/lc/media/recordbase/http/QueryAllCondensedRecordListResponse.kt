/*
 * Wraps the returned condensed records; the list itself may be null.
 */
package com.mm.lc.media.recordbase.http

import com.lc.btl.lf.bean.DataInfo

data class QueryAllCondensedRecordListResponse(
        var records:List<Record>?) : DataInfo()
