package com.mm.lc.media.preview.plugin.fisheye

import callback.TalkCallbackBase
import status.StatusProvider

/**
 * Relays talk events to the plugin. The status provider and enabled flag come from the presenter's
 * status controller.
 */
internal class PlaybackControlListener(private val plugin: PlayPlugin) : TalkCallbackBase() {

    override fun onTalkStatus(code: Int) {
        super.onTalkStatus(code)
        plugin.handleTalkStatus(code)
    }

    override fun onTalkStart() {
        super.onTalkStart()
        plugin.handleTalkStart()
    }

    override fun onTalkStop() {
        super.onTalkStop()
        plugin.handleTalkStop()
    }

    override fun onTalkEnd() {
        super.onTalkEnd()
        plugin.handleTalkEnd()
    }

    override fun getStatusProvider(): StatusProvider? =
        plugin.presenter.getStatusController().statusSource as? StatusProvider

    override fun isStatusEnabled(): Boolean =
        plugin.presenter.getStatusController().isStatusEnabled
}
