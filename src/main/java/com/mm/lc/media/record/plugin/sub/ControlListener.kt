/*
 * Reports the end of bus playback to the plugin's playback listener with the fixed values 0, -1
 * and null.
 */
package com.mm.lc.media.record.plugin.sub

import view.BusPlayListener

// Listener for bus player events
class ControlListener(
    private val plugin: PlayPlugin
) : BusPlayListener {

    override fun onFinish() {
        plugin.playbackListener.onResult(0, -1, null)
    }
}
