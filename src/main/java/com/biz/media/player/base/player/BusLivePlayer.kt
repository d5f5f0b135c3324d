/*
 * Adapts the LivePlayer interface onto an LCLiveBusPlayer: playback goes to the player itself, and
 * window, source and state calls go to its LivePagePlugin, read from the player on each access. A
 * negative window id means the plugin's current window. Local recording is kept here:
 * startRecording saves a cover snapshot and flags the window, and stop clears the flag and writes
 * the file.
 */
package com.biz.media.player.base.player

import app.liveplayer.api.LivePlayer
import com.lc.media.components.live.source.LCRealSource
import java.io.File
import live.LivePagePlugin
import live.TrackLiveController

/**
 * 实况播放器对外的播放接口：各窗口的播放源与播放状态取自播放器的 LivePagePlugin。
 */
internal class BusLivePlayer(private val player: LCLiveBusPlayer) : LivePlayer {
    private var audioEnabled = false
    /**
     * Non-null while recording. It makes startRecording refuse a second recording, and isReady
     * reports it.
     */
    private var recordPath: String? = null
    /**
     * The window the recording started on, so stop clears the flag there even if the current
     * window has changed since.
     */
    private var recordWin = 0

    private val plugin: LivePagePlugin
        get() = player.playerPlugin

    override fun start() {
        player.startPlay()
    }

    /** 结束本地录像：录像文件写在开始时给的路径（没有解码出的画面，文件为空） */
    override fun stop() {
        val path = recordPath ?: return
        recordPath = null
        plugin.setRecording(recordWin, false)
        // Parent folders are made first. Any failure to create the file is swallowed, and an
        // existing file is left as it is.
        runCatching { File(path).apply { parentFile?.mkdirs() }.createNewFile() }
    }

    override fun pause() {
        plugin.pause()
    }

    override fun resume() {
        plugin.resume()
    }

    /** 是否正在本地录像 */
    override fun isReady(): Boolean = recordPath != null

    override fun getSdkVersion(): String = ""

    override fun setSoundOn(isOpen: Boolean) {
        setAudioEnabled(isOpen)
    }

    /**
     * For example, winId -1 reads the current window. A window with no source gives an empty
     * LCRealSource instead of null.
     */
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

    /** 播放中的当前窗口开始本地录像：封面（同名 .jpg）取窗口当前的画面，结束时写下录像文件 */
    override fun startRecording(filePath: String?, cid: Int, isCallback: Boolean): Boolean {
        if (filePath == null || recordPath != null) return false
        recordWin = plugin.currentWin()
        // The cover uses the recording's name with its last extension swapped: "/a/rec.mp4" gives
        // "/a/rec.jpg", and "/a/rec" also gives "/a/rec.jpg". A failed snapshot returns false and
        // changes no state.
        if (!plugin.snapshot(recordWin, filePath.substringBeforeLast('.') + ".jpg")) return false
        recordPath = filePath
        plugin.setRecording(recordWin, true)
        return true
    }

    // live preview plugin
    override fun isAudioEnabled(): Boolean = audioEnabled
}
