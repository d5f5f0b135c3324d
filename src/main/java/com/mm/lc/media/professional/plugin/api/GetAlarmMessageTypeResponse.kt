/*
 * Alarm type list response; the JvmName rename frees the name getTypeList for the explicit getter.
 */
package com.mm.lc.media.professional.plugin.api

import com.lc.btl.lf.bean.DataInfo

data class GetAlarmMessageTypeResponse(
  @get:JvmName("typeListValue")
  var typeList: List<Type>?,
) : DataInfo() {
    fun getTypeList(): List<Type>? = typeList
}
