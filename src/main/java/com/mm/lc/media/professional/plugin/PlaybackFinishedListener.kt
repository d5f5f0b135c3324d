/*
 * When bus playback finishes, notifies the plugin's delegate with fixed arguments and asks the
 * record video plugin for its record page.
 */
package com.mm.lc.media.professional.plugin

import view.BusPlayListener

class PlaybackFinishedListener(
    private val plugin: PlaybackPlugin
) : BusPlayListener {

    override fun onPlaybackFinished() {
        plugin.delegate.notifyChange(0, -1, null)
        plugin.recordVideoPlugin?.requestRecordPage()
    }

}
