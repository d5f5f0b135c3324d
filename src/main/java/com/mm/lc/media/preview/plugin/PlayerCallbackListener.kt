/*
 * Forwards the player's primary and secondary actions to the replay and start-play callbacks in
 * coverClickConfig, skipping any callback that is null.
 */
package com.mm.lc.media.preview.plugin

import view.PlayerListener

/**
 * 播放器回调监听器
 * 将播放器回调转发给插件配置的回调
 */
class PlayerCallbackListener(
    private val plugin: LivePlayRecordPlugin
) : PlayerListener {

    override fun onPrimaryAction() {
        plugin.coverClickConfig.callback.onReplayClick?.invoke()
    }

    override fun onSecondaryAction() {
        plugin.coverClickConfig.callback.onStartPlayClick?.invoke()
    }
}
