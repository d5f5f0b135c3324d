package com.mm.lc.media.base.message.api

import java.io.Serializable

/**
 * A member of the user's body library: its nickname and feature id.
 */
data class MemberInfo(
    var featureId: Long? = null,
    var nickname: String? = null
) : Serializable
