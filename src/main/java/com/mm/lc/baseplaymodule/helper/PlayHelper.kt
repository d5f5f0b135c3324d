package com.mm.lc.baseplaymodule.helper

import app.liveplay.LivePlayController
import app.media.DeviceChannel
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.media.components.live.source.LCRealSource
import mediakit.PlayerKeyUtil

/**
 * 实况页的播放辅助：记下页面的播放器、通道列表和当前序号，按窗口取通道和播放状态，
 * 并把播放源交给播放控制刷新鉴权信息。
 */
class PlayHelper(private val controller: () -> LivePlayController) {
    private var player: LCLiveBusPlayer? = null
    private val channelUuids = ArrayList<String>()
    private var channelIndex = 0
    private var lastStandbyTime = 0L
    private var lastRealPreviewTime = 0L
    private var bubbleVisible = false

    fun init(
        player: LCLiveBusPlayer,
        channelUuidList: List<String>,
        lastStandbyTime: Long,
        lastRealPreviewTime: Long,
        channelIndex: Int
    ) {
        this.player = player
        channelUuids.clear()
        channelUuids.addAll(channelUuidList)
        this.lastStandbyTime = lastStandbyTime
        this.lastRealPreviewTime = lastRealPreviewTime
        this.channelIndex = channelIndex
        // The player plays the channel at the index (the others are slid to).
        controller().bind(player, listOfNotNull(channelUuidList.getOrNull(channelIndex)), 0L, 0L, 0)
    }

    /** 选中窗口的通道 */
    fun getChannel(): DeviceChannel? = controller().getChannelOfWindow()

    fun getWindowChannel(winId: Int): DeviceChannel? = controller().getChannelOfWindow(winId)

    /** 窗口的播放状态（"PLAYING" 等） */
    fun getWindowState(winId: Int): String = controller().getPlayState(winId)

    /** 按窗口记录的播放标记 */
    fun getWindowFlags(): PlayerKeyUtil = controller().statsTracker

    fun updateSources(sources: List<LCRealSource?>) = controller().prepareSources(sources)

    /** Whether the page's service bubble is up (its listener clears it when the bubble hides). */
    fun setBubbleVisible(visible: Boolean) {
        bubbleVisible = visible
    }

    fun isBubbleVisible(): Boolean = bubbleVisible

    // live preview fragment
    /** The page's play controls by type (PTZ, talk), as the page looks them up. */
    fun getPluginRegistry(): playcontrol.ControlManager = controller().controlManager

    /** The live controller records the selected window. */
    fun getPlayRecorder(): LivePlayController = controller()

    /** The standby time kept since the device slept, while there is one; stopping it forgets it. */
    fun getTimeTracker(): TimeTracker? = if (lastStandbyTime != 0L) TimeTracker() else null

    inner class TimeTracker {
        fun stop() {
            lastStandbyTime = 0L
        }
    }
}
