package com.mm.lc.media.base.message.protocol.param

import java.io.Serializable

/**
 * Event posted when messages got new titles from the body library, so lists refresh them by id.
 */
data class FeatureMessageData(
    var messages: List<FeatureMessageItemData>
) : Serializable
