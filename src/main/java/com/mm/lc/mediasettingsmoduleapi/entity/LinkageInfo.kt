package com.mm.lc.mediasettingsmoduleapi.entity

import java.io.Serializable

/**
 * The device and channel that a channel is linked to, with the linked camera's preset position
 * (horizontal, vertical, zoom) and the earlier link it replaces.
 */
class LinkageInfo : Serializable {
    var linkDeviceId: String? = null
    var linkChannelId: String? = null
    var oldLinkDeviceId: String? = null
    var oldLinkChannelId: String? = null
    var isHasPreset: Boolean = false
    var horizontal: Float = 0f
    var vertical: Float = 0f
    var zoom: Float = 0f

    /** The id the cloud keeps an IoT device's linkage under (deleted by it). */
    var actionId: String? = null

    /** Whether the linked device already has its most links. */
    var isExceed: Boolean = false

    fun getIsExceed(): Boolean = isExceed
}
