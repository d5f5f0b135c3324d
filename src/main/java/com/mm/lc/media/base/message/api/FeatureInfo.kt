package com.mm.lc.media.base.message.api

import java.io.Serializable

/**
 * One picture of a library member: its id and URL.
 */
data class FeatureInfo(
    var imageId: Long? = null,
    var featureUrl: String? = null
) : Serializable
