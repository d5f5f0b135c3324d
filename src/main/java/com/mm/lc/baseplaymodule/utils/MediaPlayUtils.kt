package com.mm.lc.baseplaymodule.utils

import com.mm.lc.baseplaymodule.cache.entity.StreamClarity

/**
 * Play helpers of the live page: which of a channel's streams is played.
 */
object MediaPlayUtils {

    /** The stream chosen to play, by its image size. */
    class StreamStrategy(private val clarity: StreamClarity?) {
        fun getImageSize(): Int = clarity?.imageSize ?: 0
    }

    /**
     * The sub stream in saving mode, the main stream else (the last one when none is marked so).
     */
    @JvmStatic
    fun getStreamStrategy(clarities: List<StreamClarity>?, channelUuid: String, isSaving: Boolean): StreamStrategy {
        val list = clarities ?: emptyList()
        val clarity = if (isSaving) {
            list.firstOrNull { !it.isMainStream } ?: list.lastOrNull()
        } else {
            list.firstOrNull { it.isMainStream } ?: list.lastOrNull()
        }
        return StreamStrategy(clarity)
    }

    // live preview fragment
    /** The stream a channel plays by its media config (the sub stream in saving mode), whatever functions it supports. */
    @JvmStatic
    fun buildPlayConfig(
        channel: app.media.MediaChannel,
        mediaConfig: com.mm.lc.baseplaymodule.cache.entity.MediaConfig,
        funcSupport: com.mm.lc.baseplaymodule.cache.LCMediaAbilityConfig,
        isSaving: Boolean
    ): StreamStrategy = getStreamStrategy(mediaConfig.streamClarity, channel.channelUuid, isSaving)
}
