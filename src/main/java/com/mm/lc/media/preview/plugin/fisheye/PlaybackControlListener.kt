package com.mm.lc.media.preview.plugin.fisheye

import callback.TalkCallbackBase
import status.StatusProvider

/**
 * Relays talk events to the plugin. The status provider and enabled flag come from the page's
 * talk session.
 */
internal class PlaybackControlListener(private val plugin: PlayPlugin) : TalkCallbackBase() {

    override fun onTalkStatus(code: Int) {
        super.onTalkStatus(code)
        plugin.onTalkFailed(code)
    }

    override fun onTalkStart() {
        super.onTalkStart()
        plugin.onTalkStarted()
    }

    override fun onTalkStop() {
        super.onTalkStop()
        plugin.onTalkStopped()
    }

    override fun onTalkEnd() {
        super.onTalkEnd()
        plugin.onTalkStopped()
    }

    override fun getStatusProvider(): StatusProvider? =
        plugin.livePlayController.talkSession.currentSource as? StatusProvider

    override fun isStatusEnabled(): Boolean =
        plugin.livePlayController.talkSession.isAvailable()
}
