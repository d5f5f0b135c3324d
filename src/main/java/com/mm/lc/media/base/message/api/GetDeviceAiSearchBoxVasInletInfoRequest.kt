package com.mm.lc.media.base.message.api

import java.io.Serializable

/**
 * Asks whether the AI search box is shown for a channel at the inlet inletName.
 */
data class GetDeviceAiSearchBoxVasInletInfoRequest(
    var productId: String?,
    var deviceId: String?,
    var channelId: String?,
    var inletName: String?,
    var enter_from: String?
) : Serializable
