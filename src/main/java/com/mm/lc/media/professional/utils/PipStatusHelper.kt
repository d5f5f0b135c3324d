/*
 * Reads and stores a boolean preference for each channel and user, logging each access on the
 * preview channel.
 */
package com.mm.lc.media.professional.utils

import app.channel.cache.ChannelCache
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import appcontext.AppContextHolder
import storage.PreferenceStore as PlayerPlugin
import app.host.UserSession

object PipStatusHelper {
    @JvmStatic
    fun getPipStatus(uuid: String): Boolean {
        val cache = ChannelCache.getChannel(uuid)
        val config = cache?.mediaConfig
        // Without a cached channel or media config this is false, so the default read below
        // becomes true.
        val isFullScreen = cache != null && config != null && (cache.channelSet.type == 2 || cache.mediaSetup.supportsImageSize(PlaySourceFactory.selectStreamClarity(config.streamClarity, cache.channelUuid, config.isSaving).imageSize))
        val userId = UserSession.getInstance().userId
        // The key is the uuid plus "_cast_full_status_" plus the user id.
        val isFull = PlayerPlugin.getInstance(AppContextHolder.getContext()).getBoolean(uuid + "_cast_full_status_" + userId, !isFullScreen)
        LoggerProvider.getPreviewLogger().log("getPipStatus isFull:${isFull} uuid:${uuid}")
        return isFull
    }

    @JvmStatic
    fun savePipStatus(isFull: Boolean, uuid: String) {
        LoggerProvider.getPreviewLogger().log("savePipStatus isFull:${isFull} uuid:${uuid}")
        // The flag is stored under each related channel's key; if the channel or its related list
        // is null, nothing is stored.
        ChannelCache.getChannel(uuid)?.relatedChannels?.forEach {
            val userId = UserSession.getInstance().userId
            PlayerPlugin.getInstance(AppContextHolder.getContext()).putBoolean(it.channelUuid + "_cast_full_status_" + userId, isFull)
        }
    }
}
