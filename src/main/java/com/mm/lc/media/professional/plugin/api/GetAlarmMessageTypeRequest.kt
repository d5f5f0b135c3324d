/*
 * A serializable alarm-type query for one device channel, in which productId, refs and vas may be
 * null.
 */
package com.mm.lc.media.professional.plugin.api

import java.io.Serializable

data class GetAlarmMessageTypeRequest(
  var productId: String?,
  var deviceId: String,
  var channelId: String,
  var refs: String?,
  var vas: String?,
  var multiView: Int,
) : Serializable
