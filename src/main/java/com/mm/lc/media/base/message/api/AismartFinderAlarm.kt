package com.mm.lc.media.base.message.api

import java.io.Serializable

/**
 * One alarm found by the AI search. time is "yyyyMMdd'T'HHmmss".
 */
data class AismartFinderAlarm(
    var deviceId: String? = null,
    var title: String? = null,
    var time: String? = null,
    var thumbUrl: String? = null,
    var lensName: String? = null
) : Serializable
