/*
 * Wraps one LCSDK_MediaPlayWindow and forwards playback, audio, recording, zoom, fish-eye and
 * surface commands to it, reporting results to the listener set by setPlayListener. The native
 * window is created and given its play method in the init block, so each presenter owns its own
 * window. setPlayListener must be called before results can reach the listener. The surface field
 * caches the current tracking surface for the plugin to compare against, and release stops
 * playback, detaches the listener and uninitialises the window.
 */
package app.playback

import android.view.Surface
import com.iotcom.commonsdk.log.LCLogger
import com.lc.lcsdk.Data.AnalysisData
import com.lc.lcsdk.LCSDK_MediaPlayWindow

/**
 * 视频操作管理工具
 */
abstract class BasePlayPresenter<T : PlayerListener> : PlayPresenter {
    private var listener: T? = null
    private val mediaWindow: LCSDK_MediaPlayWindow
    /**
     * Last tracking surface. It is written by setAutoTrackSurface and by setSurfaceCache;
     * setSurface does not touch it.
     */
    private var surface: Surface? = null

    /**
     * 设置播放监听
     * @param listener T
     */
    fun setPlayListener(listener: T) {
        this.listener = listener
        // The same listener also goes to the native window, so it receives callbacks from both
        // sources.
        mediaWindow.setListener(listener)
    }

    /**
     * 开启渲染私有帧数据
     * @param bEnable Boolean
     */
    open fun setRenderPrivateData(bEnable: Boolean) {
        mediaWindow.setRenderPrivateData(bEnable)
    }

    open fun setRequestId(requestId: String) {
        mediaWindow.setRequestId(requestId)
    }

    open fun setResult(pullStreamResult: AnalysisData.PullStreamResult) {
        mediaWindow.setResult(pullStreamResult)
    }

    /**
     * 设置降噪模式
     * @param noiseLevel Int 降噪值
     * @return Boolean 设置结果
     */
    open fun setNoiseEnhance(noiseLevel: Int): Boolean {
        return mediaWindow.setSEnhanceMode(noiseLevel)
    }

    fun setSurfaceCache(surface: Surface?) {
        this.surface = surface
    }

    /**
     * 当前追踪画面所用的 surface
     * @return Surface?
     */
    fun getSurfaceCache(): Surface? {
        return surface
    }

    open fun setSurface(surface: Surface?) {
        mediaWindow.setSurface(surface)
    }
    private var audioPlaying = false
    init {
        mediaWindow = LCSDK_MediaPlayWindow()
        mediaWindow.setPlayMethod(
            120,
            80,
            240,
            0
        )
    }

    /**
     * 设置视图大小比例
     * @param bEnable Boolean
     */
    open fun setViewProportion(bEnable: Boolean) {
        mediaWindow.setViewProportion(bEnable)
    }

    /**
     *  设置鱼眼坐标
     * @param x Long
     * @param y Long
     */
    open fun setFishEyePos(x: Long, y: Long): Boolean {
        return mediaWindow.setfishEyeEptzPos(x, y)
    }

    open fun snapPic(path: String, isCallBack: Boolean): Boolean {
        // A native return of 0 counts as success; listener callbacks are sent only when isCallBack
        // is true.
        val result = mediaWindow.snapPic(path) == 0
        if (isCallBack) {
            if (result) listener?.onSnapSuccess(path) else listener?.onSnapFailed()
        }

        return result
    }

    /**
     * 音频播放
     * @return Boolean
     */
    open fun playAudio(isCallback: Boolean): Boolean {
        // Returns true whatever the native call does. audioPlaying and onAudioChanged change only
        // when isCallback is true.
        mediaWindow.playAudio()
        if (isCallback) {
            audioPlaying = true
            listener?.onAudioChanged(audioPlaying)
        }
        return true
    }

    /**
     * 音频停止
     * @return Boolean
     */
    open fun stopAudio(isCallback: Boolean): Boolean {
        mediaWindow.stopAudio()
        if (isCallback) {
            audioPlaying = false
            listener?.onAudioChanged(audioPlaying)
        }
        return true
    }

    open fun startRecord(filePath: String): Boolean {
        // A recording already in progress counts as success, without starting another or notifying
        // the listener.
        if (isRecording) {
            return true
        }
        // A native return of 0 counts as success, and the listener hears either onRecordStarted or
        // onRecordFailed.
        val result = mediaWindow.startRecord(filePath, 1) == 0
        if (result) listener?.onRecordStarted(filePath) else listener?.onRecordFailed()
        return result
    }

    open fun stopPlayback(isKeepLastFrame: Boolean, isCallback: Boolean) {
        // The listener is notified before the native stop is issued; keeping the last frame
        // selects stopAsyncEx.
        listener?.onStopped(isCallback)
        if (isKeepLastFrame) {
            mediaWindow.stopAsyncEx(isKeepLastFrame)
        } else {
            mediaWindow.stopAsync()
        }
    }

    open fun stopRecord() {
        LCLogger.d("BasePlayPresenter", "stopRecord:$isRecording")
        mediaWindow.stopRecord()
    }

    /**
     * 停止播放
     *  @param isKeepLastFrame Boolean 是否保留最后一帧
     *  @param isCallback Boolean 是否回调
     */
    override fun playStop(isKeepLastFrame: Boolean, isCallback: Boolean) {
        // Same sequence as stopPlayback: the listener is notified first, then the native stop
        // runs.
        listener?.onStopped(isCallback)
        if (isKeepLastFrame) {
            mediaWindow.stopAsyncEx(isKeepLastFrame)
        } else {
            mediaWindow.stopAsync()
        }
    }

    /**
     * 加入播放组
     * @param manager Long
     */
    open fun addToPlayGroup(manager: Long, isReference: Boolean) {
        mediaWindow.addPlayerGroup(manager, isReference)
    }

    /**
     * 从播放组中移除
     */
    open fun removeFromPlayGroup() {
        mediaWindow.delFromPlayGroup()
    }

    open fun endEZoom() {
        mediaWindow.doEZoomEnd()
    }

    open fun doZoom(scale: Float) {
        mediaWindow.doEZooming(scale)
    }

    open fun translateEnded(): Boolean {
        return mediaWindow.doTranslateEnd()
    }

    open fun translate(offsetX: Float, offsetY: Float) {
        mediaWindow.doTranslating(offsetX, offsetY)
    }

    /**
     * 异步停止播放
     */
    open fun stopPlayAsync() {
        // Sends onStopAsync before the native asynchronous stop.
        listener?.onStopAsync()
        mediaWindow.stopAsync()
    }

    protected fun getListener(): T? {
        return listener
    }

    protected val mediaWindow1: LCSDK_MediaPlayWindow
        get() = mediaWindow

    open val scale: Float
        /**
         * 获取窗口放大缩小倍数
         * @return Float
         */
        get() = mediaWindow.scale
    /**
     * Returns the same native value as scale.
     */
    open val zoomScale: Float
        get() = mediaWindow.scale

    open val isRecording: Boolean
        get() = mediaWindow.isRecording

    /**
     * 释放资源（包含listener）
     */
    open fun release() {
        // Playback stops before the listener is released. The reference is then dropped, so later
        // snap, audio and record results from this presenter reach no listener.
        mediaWindow.stopAsync()
        listener?.release()
        listener = null
        mediaWindow.setListener(null)
        mediaWindow.uninit()
    }

    /**
     * 计算surface尺寸
     * @param width Int
     * @param height Int
     */
    open fun onViewSizeChanged(width: Int, height: Int) {
        mediaWindow.onViewSizeChange(width, height)
    }

    open fun refreshPlayView() {
        mediaWindow.refreshPlayView()
    }

    /**
     * 设置子窗口的目标画面
     * @param surface Surface
     * @param isRender Boolean
     */
    open fun renderChildView(surface: Surface, isRender: Boolean) {
        mediaWindow.renderChildView(surface, isRender)
    }

    /**
     * 是否显示画面
     * @param bEnable Boolean
     */
    open fun renderVideo(bEnable: Boolean) {
        mediaWindow.renderVideo(bEnable)
    }

    /**
     * 设置追踪目标画面
     * @param surface Surface?
     * @return Boolean 是否设置成功
     */
    open fun setAutoTrackSurface(surface: Surface?): Boolean {
        // The cache is updated before the native call, so getSurfaceCache returns this surface
        // even when the call returns false.
        this.surface = surface
        return mediaWindow.setAutoTrackUIView(surface)
    }

    /**
     * 设置是否硬解码
     * @param isEnable Boolean
     * @return Boolean
     */
    open fun setHWDecodeEnabled(isEnable: Boolean): Boolean {
        return mediaWindow.setEnableHWDecode(isEnable)
    }

    open fun setFishEyeMode(mode: Int): Boolean {
        return mediaWindow.setFishEyeModeInfo(mode)
    }


    /**
     *  设置追踪目标画面(多窗口)
     * @param isEnable Boolean
     * @param trackType Int
     * @param surface Surface?
     * @param senceType Int
     */
    open fun setMultiWindowAutoTrack(
        isEnable: Boolean,
        trackType: Int,
        surface: Surface?,
        senceType: Int
    ): Boolean {
        val result = mediaWindow.setMutiWindowAutoTrackEnable(
            isEnable, trackType, surface, senceType
        )
        return result
    }

    /**
     *  设置识别区域
     * @param centerX Int
     * @param centerY Int
     * @param xSize Int
     * @param ySize Int
     */
    open fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        mediaWindow.setPickRegion(centerX, centerY, xSize, ySize)
    }
}
