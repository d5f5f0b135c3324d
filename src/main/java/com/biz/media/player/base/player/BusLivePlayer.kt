package com.biz.media.player.base.player

import app.liveplayer.api.LivePlayer
import com.lc.media.components.live.source.LCRealSource
import live.LivePagePlugin
import live.TrackLiveController

/**
 * 实况播放器对外的播放接口：各窗口的播放源与播放状态取自播放器的 LivePagePlugin。
 */
internal class BusLivePlayer(private val player: LCLiveBusPlayer) : LivePlayer {
    private var audioEnabled = false

    private val plugin: LivePagePlugin
        get() = player.playerPlugin

    override fun start() {
        player.startPlay()
    }

    /** 停止当前窗口的取流，保留最后一帧 */
    override fun stop() {
        plugin.stopSource(keepLastFrame = true)
    }

    override fun pause() {
        plugin.pause()
    }

    override fun resume() {
        plugin.resume()
    }

    override fun isReady(): Boolean = plugin.getRealSource() != null

    override fun getSdkVersion(): String = ""

    override fun setSoundOn(isOpen: Boolean) {
        setAudioEnabled(isOpen)
    }

    override fun getPlaySource(winId: Int): LCRealSource =
        plugin.getSource(if (winId < 0) plugin.currentWin() else winId) ?: LCRealSource()

    override fun getPlaySources(): MutableList<LCRealSource>? = plugin.getAllSources().filterNotNull().toMutableList()

    override fun getPlayTimes(): LongArray? = null

    override fun isPlaying(): Boolean = plugin.getPlayState() == LivePagePlugin.PLAYING

    override fun setAudioEnabled(bEnable: Boolean) {
        audioEnabled = bEnable
    }

    /** 不渲染时停止绘制窗口，恢复渲染时继续播放 */
    override fun setRender(isRender: Boolean) {
        if (isRender) plugin.resume() else plugin.stopCover()
    }

    override fun setZoomRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        plugin.setZoomRect(centerX, centerY, xSize, ySize)
    }

    override fun stopAll() {
        plugin.stop(false)
    }

    override fun refresh() {
        player.startPlay()
    }

    override fun reset() {
        plugin.resetWindow(plugin.currentWin())
    }

    override fun release() {
        player.release()
    }

    override fun startPreview(
        isPip: Boolean,
        isVisible: Boolean,
        imageSize: Int?,
        listener: TrackLiveController.TrackCallback?
    ): Boolean {
        plugin.setPip(isPip, plugin.currentWin())
        listener?.let { player.trackCallbacks?.add(it) }
        plugin.showWindow(plugin.currentWin(), isVisible, false)
        return plugin.getRealSource() != null
    }

    /** 录像由播放 SDK 的渲染器写文件，这里没有渲染器，不能开始 */
    override fun startRecording(filePath: String?, cid: Int, isCallback: Boolean): Boolean = false

    // live preview plugin
    override fun isAudioEnabled(): Boolean = audioEnabled
}
