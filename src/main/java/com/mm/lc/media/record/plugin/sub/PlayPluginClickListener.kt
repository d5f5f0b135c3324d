/*
 * Maps player controller events to plugin actions: position reports go to the player callback, and
 * toggles pause or resume playback.
 */
package com.mm.lc.media.record.plugin.sub

import view.PlayerListener

// Listener for PlayerController events
class PlayPluginClickListener(
    private val plugin: PlayPlugin
) : PlayerListener {

    override fun onReportPosition() {
        plugin.playerCallback.notifyPosition(plugin.mPlayController.getPosition(), 0)
    }

    override fun onTogglePlay() {
        // Only state 2 hides the controls and pauses; every other state calls play.
        if (plugin.mPlayState == 2) {
            plugin.hidePluginControls()
            plugin.mPlayController.pause()
            return
        }
        plugin.mPlayController.play()
    }
}
