/*
 * Keeps MessagePresenter.isSwitchSupported in step with record playback. Start and resume set it,
 * and stop clears it, each after the base callback has run.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import app.record.MessageRecordsCallback

internal class PlaybackStateListener(
    private val presenter: MessagePresenter
) : MessageRecordsCallback() {
    override fun onStart() {
        super.onStart()
        presenter.isSwitchSupported = true
    }

    override fun onResume() {
        super.onResume()
        presenter.isSwitchSupported = true
    }

    override fun onStop() {
        super.onStop()
        presenter.isSwitchSupported = false
    }
}
