/*
 * Keeps one live preview in a single static slot: setPlayer replaces it, and each getter returns
 * that same value.
 */
package app.host

import app.devicehome.LivePreviewView

/**
 * 首页卡片里正在进行的实时预览（直播模块的 LivePreviewView），由开始播放它的页面登记；
 * 没有卡片在预览时为 null。
 */
object RecordProvider {
    private var player: LivePreviewView? = null

    @JvmStatic
    fun setPlayer(preview: LivePreviewView?) {
        // Passing null clears the slot.
        player = preview
    }

    @JvmStatic
    fun getPlayer(): LivePreviewView? = player

    @JvmStatic
    fun getInstance(): LivePreviewView? = player

    @JvmStatic
    fun getLivePreview(): LivePreviewView? = player
}
