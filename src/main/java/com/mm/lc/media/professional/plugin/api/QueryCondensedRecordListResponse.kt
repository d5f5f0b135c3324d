/*
 * A response holding an optional list of condensed records.
 */
package com.mm.lc.media.professional.plugin.api

import com.lc.btl.lf.bean.DataInfo

data class QueryCondensedRecordListResponse(
  var records: List<Record>?,
) : DataInfo()
