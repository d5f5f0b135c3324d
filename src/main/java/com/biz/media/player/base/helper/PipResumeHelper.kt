/*
 * Reacts to picture-in-picture mode changes by switching window 0 into PiP layout when it is
 * casting. It uses the track controller when one was given and the page plugin otherwise, passing
 * whether a cast layout exists.
 */
package com.biz.media.player.base.helper

import app.channel.cache.ChannelCache
import live.LivePagePlugin
import live.TrackLiveController

class PipResumeHelper(
    private val trackPlugin: TrackLiveController?,
    private val pageLivePlugin: LivePagePlugin
) {
    /** Whether the picture-in-picture switch was applied on the last mode change */
    private var pipPlaying = false

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        val remoteSource = pageLivePlugin.getRemoteSource() ?: return
        val channel = ChannelCache.getChannel(remoteSource.signKey)
        if (channel == null || !channel.channelSet.isAvailable()) {
            return
        }

        // Reset before the check, so leaving PiP or a non-casting window leaves the flag false; an
        // unavailable channel returns earlier and keeps the previous value.
        pipPlaying = false

        if (isInPictureInPictureMode && pageLivePlugin.isWindowInCast(0)) {
            pipPlaying = true
            val trackPlugin = trackPlugin
            if (trackPlugin != null) {
                trackPlugin.setPipMode(pageLivePlugin.hasCastLayout(), 0)
            } else {
                pageLivePlugin.setPip(pageLivePlugin.hasCastLayout(), 0)
            }
        }
    }
}
