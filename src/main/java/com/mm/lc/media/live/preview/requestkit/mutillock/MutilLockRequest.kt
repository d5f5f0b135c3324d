/*
 * Serializable request payload pairing a doorbell device and product with a family.
 */
package com.mm.lc.media.live.preview.requestkit.mutillock

import java.io.Serializable

data class MutilLockRequest(
    val doorBellDeviceId: String,
    val doorBellProductId: String,
    val familyId: String
) : Serializable
