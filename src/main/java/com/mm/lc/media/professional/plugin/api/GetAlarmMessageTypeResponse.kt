package com.mm.lc.media.professional.plugin.api

import com.lc.btl.lf.bean.DataInfo

/**
 * typeList is null when the response carries no list.
 */
data class GetAlarmMessageTypeResponse(
  var typeList: List<Type>?,
) : DataInfo()
