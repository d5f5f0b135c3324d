/*
 * Serializable request naming a device, channel, product, optional scene and number; multiView
 * defaults to "1".
 */
package com.mm.lc.media.preview.entity.preview

import java.io.Serializable

data class PreviewMixSceneMessageRequest(
    val deviceId: String,
    val channelId: String,
    val productId: String,
    val multiView: String = "1",
    val sceneName: String?,
    val number: Int,
) : Serializable
