/*
 * Names the library member featureId whose details are asked for.
 */
package com.mm.lc.media.base.message.api

import java.io.Serializable

data class MemberInfoQueryDetailRequest(
    var featureId: Long?
) : Serializable
