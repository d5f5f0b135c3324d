/*
 * Forwards each playback event of the live windows, with its window id, to the player's matching
 * onBus handler. Start and failure are also logged under the screen name, and only the failure
 * code, not its text, reaches the player.
 */
package com.biz.media.player.base.player

import frame.FrameCallbackBase
import logging.AppLogger

/**
 * 实况播放器对播放窗口事件的观察者：加载、开始、失败、停止交给播放器更新窗口与覆盖层。
 */
internal class BusObserver(
    private val player: LCLiveBusPlayer,
    private val screenName: String
) : FrameCallbackBase() {

    override fun onPlayLoading(winId: Int) {
        player.onBusPlayLoading(winId)
    }

    override fun onPlayStarted(winId: Int) {
        AppLogger.get().debug("$screenName onPlayStarted winId:$winId")
        player.onBusPlayStarted(winId)
    }

    override fun onPlayFailed(winId: Int, code: Int, info: String) {
        AppLogger.get().debug("$screenName onPlayFailed winId:$winId code:$code")
        player.onBusPlayFailed(winId, code)
    }

    /** 没有错误描述的失败（如密码校验失败） */
    fun onPlayFailed(winId: Int, code: Int) = onPlayFailed(winId, code, "")

    override fun onPlayStopped(winId: Int) {
        player.onBusPlayStopped(winId)
    }
}
