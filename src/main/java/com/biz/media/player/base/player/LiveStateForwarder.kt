/*
 * Passes the track controller's tap, open and close events to each of the player's track
 * callbacks, when that list is set. On open, it also first sets the scale tip to 1.
 */
package com.biz.media.player.base.player

import live.TrackLiveController

internal class LiveStateForwarder(private val player: LCLiveBusPlayer) :
    TrackLiveController.TrackCallback {
    override fun onDoubleTap2() {
        player.trackCallbacks?.forEach { it.onDoubleTap2() }
    }

    override fun onTrackOpen() {
        player.scaleTipController.showScale(player.playerPlugin.getCurrentWinId(), 1f)
        // The bounding box is supported only while the plugin is not started.
        player.playerPlugin.setSupportBoundingBox(
            player.playerPlugin.getCurrentWinId(),
            !player.playerPlugin.isStarted
        )
        player.trackCallbacks?.forEach { it.onTrackOpen() }
    }

    override fun onTrackClose() {
        player.trackCallbacks?.forEach { it.onTrackClose() }
    }
}
