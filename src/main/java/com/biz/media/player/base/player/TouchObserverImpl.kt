/*
 * Passes each touch selection of a window to the player's onBusWindowSelected.
 */
package com.biz.media.player.base.player

import player.observer.TouchObserver

/**
 * 点击播放窗口：播放中显示播放图标（见 LCLiveBusPlayer.updatePlayingOverlay）。
 */
internal class TouchObserverImpl(private val player: LCLiveBusPlayer) : TouchObserver() {
    override fun onWindowSelected(winId: Int) {
        player.onBusWindowSelected(winId)
    }
}
