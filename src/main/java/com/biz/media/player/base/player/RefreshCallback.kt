/*
 * Answers the network check made before playback. On Wi-Fi or mobile data, it starts the stream
 * and stores the result in the caller's BooleanRef. Offline, it stores false and reports failure
 * NO_NETWORK on the current window.
 */
package com.biz.media.player.base.player

import com.mm.lc.baseplaymodule.helper.PlayNetworkCallback
import kotlin.jvm.internal.Ref

/**
 * 播放前检查的结果：有网络时开始取流并记下已开始，无网络时窗口显示失败。
 */
internal class RefreshCallback(
    private val player: LCLiveBusPlayer,
    private val isStarted: Ref.BooleanRef
) : PlayNetworkCallback {

    override fun onWifi() {
        isStarted.element = player.startStream()
    }

    override fun onMobile() {
        isStarted.element = player.startStream()
    }

    override fun onOffline() {
        isStarted.element = false
        player.playObserver.onPlayFailed(player.playerPlugin.currentWin(), NO_NETWORK)
    }

    companion object {
        /** 无网络时的失败码 */
        const val NO_NETWORK = -1
    }
}
