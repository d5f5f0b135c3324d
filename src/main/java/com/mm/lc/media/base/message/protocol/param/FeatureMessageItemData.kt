package com.mm.lc.media.base.message.protocol.param

import java.io.Serializable

/**
 * A message whose title changed after its picture went into the body library.
 */
data class FeatureMessageItemData(
    var title: String?,
    var messageId: String?,
    var deviceId: String?
) : Serializable
