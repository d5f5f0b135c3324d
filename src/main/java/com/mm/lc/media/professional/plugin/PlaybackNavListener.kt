/*
 * Maps the player's next and previous buttons by mode: in record mode they call the message view
 * model's startPlayClick and replayClick. Otherwise, including when the controller is null, they
 * stop record playback or refresh the record search.
 */
package com.mm.lc.media.professional.plugin

import view.PlayerListener

class PlaybackNavListener(private val plugin: PlaybackPlugin) : PlayerListener {

    override fun onNext() {
        if (plugin.controller?.isRecordMode == true) {
            plugin.messagePlugin?.viewModel?.config?.startPlayClick?.invoke()
        } else {
            plugin.recordVideoPlugin?.stopRecordPlayback()
        }
    }

    override fun onPrevious() {
        if (plugin.controller?.isRecordMode == true) {
            plugin.messagePlugin?.viewModel?.config?.replayClick?.invoke()
        } else {
            plugin.recordVideoPlugin?.refreshRecordSearch()
        }
    }

}
