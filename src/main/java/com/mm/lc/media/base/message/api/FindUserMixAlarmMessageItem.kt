package com.mm.lc.media.base.message.api

import java.io.Serializable

/**
 * One alarm of the user's mixed alarm list, as the cloud sends it. time is
 * "yyyyMMdd'T'HHmmss"; toUniAlarmMessageInfo turns it into a UniAlarmMessageInfo.
 */
data class FindUserMixAlarmMessageItem(
    var productId: String? = null,
    var deviceId: String? = null,
    var channelId: String? = null,
    var time: String? = null,
    var refId: String? = null,
    var alarmId: Long? = null,
    var alarmIdStr: String? = null,
    var token: String? = null,
    var labelType: String? = null,
    var cname: String? = null,
    var dname: String? = null,
    var encryptSecret: String? = null,
    var picUrl: List<String>? = null,
    var thumbUrl: String? = null,
    var title: String? = null,
    var defaultImg: String? = null,
    var aiTag: String? = null,
    var securityRiskLevel: String? = null,
    var nicknameReplaceResult: Boolean? = null,
    var featureIdList: String? = null
) : Serializable
