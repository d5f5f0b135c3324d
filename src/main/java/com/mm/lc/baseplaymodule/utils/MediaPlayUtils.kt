package com.mm.lc.baseplaymodule.utils

import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import storage.PreferenceStore
import appcontext.AppContextHolder

/**
 * Play helpers of the live page: which of a channel's streams is played.
 */
object MediaPlayUtils {

    /** The stream chosen to play, by its image size. */
    class StreamStrategy(private val clarity: StreamClarity?) {
        fun getImageSize(): Int = clarity?.imageSize ?: 0

        fun getStreamName(): String = clarity?.name ?: ""
    }

    private fun clarityKey(channelUuid: String) = "MEDIA_PLAY_CLARITY_$channelUuid"

    /**
     * The stream the user last chose for the channel if it still has it; otherwise the sub stream
     * in saving mode and the main stream else (the last one when none is marked main).
     */
    @JvmStatic
    fun getStreamStrategy(clarities: List<StreamClarity>?, channelUuid: String, isSaving: Boolean): StreamStrategy {
        val list = clarities ?: emptyList()
        val chosen = PreferenceStore.getInstance(AppContextHolder.getContext()).getString(clarityKey(channelUuid), "")
        list.firstOrNull { it.name == chosen }?.let { return StreamStrategy(it) }
        val clarity = if (isSaving) {
            list.firstOrNull { !it.isMainStream } ?: list.lastOrNull()
        } else {
            list.firstOrNull { it.isMainStream } ?: list.lastOrNull()
        }
        return StreamStrategy(clarity)
    }
}
