/*
 * Serializable query for paged alarm lookups on one device channel, optionally filtered by tag and
 * an alarm time window.
 */
package com.mm.lc.media.base.message.api

import java.io.Serializable

data class AismartFinderRequest(
    var productId: String?,
    var deviceId:String,
    var channelId:String,
    var aiFinderTag:String?,
    var beginAlarmTime:String?,
    var endAlarmTime:String?,
    var pageNo:Int? = 0,
    var pageSize:Int? = 20,
    var nextId:String? = "",
    var multiView:Int = 1
) : Serializable
