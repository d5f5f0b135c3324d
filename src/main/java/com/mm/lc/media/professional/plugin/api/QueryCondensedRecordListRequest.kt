/*
 * A serializable query for a device's condensed recordings between two times, with recordId
 * defaulting to "-1".
 */
package com.mm.lc.media.professional.plugin.api

import java.io.Serializable

data class QueryCondensedRecordListRequest(
  var count: String,
  var productId: String,
  var deviceId: String,
  var beginTime: String,
  var endTime: String,
  var recordId: String = "-1",
  var repository: String?,
) : Serializable
