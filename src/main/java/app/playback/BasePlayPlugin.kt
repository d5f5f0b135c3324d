/*
 * Hosts one video play window and routes UI events and commands to a presenter and a player
 * listener that subclasses create. The constructor builds the presenter, the player and the
 * gesture handler through the abstract factories and registers the player as the presenter's
 * listener, so playback callbacks reach the player and its observers. onCreateView must run before
 * window-bound calls take effect. Settings given earlier (cover adapter, window config, zoom flag)
 * are kept in fields and applied there. Surface switching between the main and child windows waits
 * until the main surface is valid, and release tears everything down in one pass.
 */
package app.playback

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.text.TextUtilsCompat
import app.layout.WindowConfig
import app.logger.Logger
import com.iotcom.commonsdk.log.LCLogger
import com.lc.media.components.R
import com.lc.media.components.ui.LCChildGestureLayout
import playback3.ChildSurfaceListener
import playback3.GestureHandler
import playback3.PlaySurfaceListener
import playback3.PlayWindow
import adapter.BasePlayerAdapter
import adapter.PlayerAdapter
import childwindow.ChildWindowListener
import gesture.GestureListener
import observer.PlayerPlugin

abstract class BasePlayPlugin<T : PlayerPlugin, L : PlayerListener, P : BasePlayPresenter<L>>(
    private val context: Context
) : PlayWindowPlugin<T> {
    /**
     * Created by onCreateView and null until then; calls that go through it with ?. are skipped
     * while it is null.
     */
    private var windowHolder: PlayWindow? = null
    private var textureView: TextureView? = null
    /**
     * The presenter's surface cache is compared with these listeners' surfaces to tell which
     * window is the tracking target.
     */
    private var mainSurface: PlaySurfaceListener<L>? = null
    private var childSurface: ChildSurfaceListener<L>? = null

    val presenter: P
    private var invokeCount = 0


    /**
     * Counts the 50 ms retries in runWhenSurfaceValid. It is reset on success, when the method
     * gives up, and by attachChildSurface.
     */
    private var retryCount = 0
    /**
     * Holds an adapter given before the window exists, so onCreateView can bind it later.
     */
    private var coverAdapter: BasePlayerAdapter<*>? = null
    /**
     * Zoom flag kept so onCreateView can apply it to a window created after setSupportFlag.
     */
    private var supportFlag = false

    private var windowConfig: WindowConfig = WindowConfig()

    /**
     * Handler on the main looper. It runs the surface retries, and release clears all of its
     * pending messages.
     */
    private val mainHandler: Handler
    private val player: L
    private val helper: GestureHandler
    abstract fun createPlayer(): L
    abstract fun createPresenter(): P
    private var observer: T? = null
    abstract fun createHelper(): GestureHandler
    fun getContext2(): Context {
        return context
    }

    /**
     * Zoom is reported only while the state is PLAYING or PAUSE. In any other state, for example
     * LOADING, the result is 1.0 even if the presenter holds another scale.
     */
    open fun getPlaybackScale(): Float {
        return when (getState()) {
            "PLAYING", "PAUSE" -> presenter.zoomScale
            else -> 1.0f
        }
    }

    fun getHelper(): GestureHandler {
        return helper
    }

    fun getWindowHolder(): PlayWindow? {
        return windowHolder
    }

    open fun getWindowMode(): Int {
        return if (windowHolder != null) windowHolder!!.winId else 0
    }

    fun getWindowId(): Int {
        return windowHolder?.currentWinId ?: run {
            postWindowTask {  throw RuntimeException("play window not create") }
            0
        }
    }

    /**
     * True only when a main surface exists and the presenter's cached surface equals it. It
     * becomes false after clearSurfaces, and after restoreSurfaces or attachChildSurface move
     * tracking to the child.
     */
    open val isSurfaceBound: Boolean
        /**
         * 主窗口 surface 是否已绑定为追踪画面
         * @return Boolean
         */
        get() = (mainSurface?.surface != null) && (presenter.getSurfaceCache() == mainSurface?.surface)

    /**
     * 前置检查，不通过则错误回调
     * @param Function0<Boolean>
     */
    fun runWithParamCheck(paramCheck: () -> Boolean, playFunction: () -> Unit) {
        // The check runs first; on failure the action is skipped and the player receives error
        // 100004 instead.
        if (paramCheck()) {
            playFunction()
        } else {
            player.onError(100004, "param is valid")
        }
    }

    /**
     * 获取录像状态
     * @return Boolean
     */
    open val isRecording: Boolean
        get() = presenter.isRecording

    fun runWithReset(func: () -> Unit) {
        invokeCount = 0
        func()
    }

    /**
     * 保证surface和它的surfaceTexture都处于可用状态才往下跑逻辑
     * 由于界面控件的生命周期，会简单的做有限次重试，最终停止逻辑并回调错误码
     * @param func Function0<Unit>
     */
    fun runWhenSurfaceValid(func: () -> Unit) {
        //窗口和surface都可用
        if (windowHolder != null && (mainSurface?.surface != null) && mainSurface!!.surface!!.isValid) {
            // A success clears the counter, so the next wait gets the full retry budget.
            retryCount = 0
            func()
            return
        }
        Logger.instance.log(Log.INFO, "isSurfaceValid1", "retryCount1:$retryCount")
        // 窗口或surface失效，启动延时循环
        if (retryCount > 40) {
            retryCount = 0
            player.onError(100003, "surface is valid")
            return
        }
        ++retryCount
        // Delayed retries re-enter this method through the main looper, so a late func runs on the
        // main thread. A first-try success runs it on the caller's thread.
        mainHandler.postDelayed({ retryWhenSurfaceValid(this,func) }, 50L)
    }

    private fun retryWhenSurfaceValid(plugin: BasePlayPlugin<T, L, P>, func: () -> Unit) {
        plugin.runWhenSurfaceValid(func)
    }

    open fun release() {
        // Pending retries are removed first, so none of them can call into the presenter after it
        // is released below.
        mainHandler.removeCallbacksAndMessages(null)
        mainSurface = null
        childSurface = null
        // The child texture view is detached from its parent here; a parent that is not a
        // ViewGroup leaves it attached.
        if (textureView != null && textureView!!.parent != null) {
            val parent = textureView!!.parent
            val group = if (parent is ViewGroup) parent else null
            group?.removeView(textureView)
        }
        windowHolder?.release()
        presenter.release()
        player.reset()
        helper.reset()
        this.removeFromPlayGroup()
        this.destroyWindow()
    }

    /**
     * 销毁当前的 play window（不释放其他的播放资源：如观察者、播放状态等）
     */
    open fun destroyWindow() {
        windowHolder?.clearCover()
    }

    /**
     * 添加到播放组[groupHandle]
     * @param groupHandle Long 播放组句柄
     * @param isRefrence Boolean
     */
    open fun addToPlayGroup(groupHandle: Long, isRefrence: Boolean) {
        presenter.addToPlayGroup(groupHandle, isRefrence)
    }

    /**
     * 从播放组中移除
     */
    open fun removeFromPlayGroup() {
        presenter.removeFromPlayGroup()
    }

    /**
     * Once the main surface is valid, the child surface is set to render and the main surface
     * becomes the tracking target.
     */
    open fun attachSurfacesWhenValid() {
        val plugin = this
        runWhenSurfaceValid { attachSurfaces(plugin) }
    }

    private fun attachSurfaces(plugin: BasePlayPlugin<T, L, P>) {
        plugin.childSurface?.surface?.let { plugin.presenter.renderChildView(it, true) }
        plugin.mainSurface?.surface?.let { plugin.presenter.setAutoTrackSurface(it) }
    }

    /**
     * 将画面显示到[container]
     * @param container ViewGroup
     * @param coverViewAdapter PlayerAdapter
     * @param childWindowListener ChildWindowListener
     * @return View? 子窗口
     */
    open fun createChildWindow(
        container: ViewGroup?,
        coverViewAdapter: PlayerAdapter?,
        childWindowListener: ChildWindowListener?
    ): View? {
        windowHolder ?: return null
        // The container supplies layout parameters only; attachToRoot is false, so the caller must
        // add the returned view.
        val windowView = LayoutInflater.from(windowHolder!!.getContainer().context)
            .inflate(R.layout.play_child_window_layout, container, false) as? LCChildGestureLayout
        windowView?.childWindowListener = childWindowListener
        // A new child listener replaces the previous one each time a child window is created.
        childSurface = ChildSurfaceListener(presenter)
        coverViewAdapter?.apply {
            val container = windowView!!.findViewById<ViewGroup>(R.id.child_cover_layout)!!
            val view = getView(0, null, container)
            container.removeAllViews()
            // -1 is MATCH_PARENT, so the cover view fills the child cover layout.
            val layoutParams = FrameLayout.LayoutParams(-1, -1)
            view?.layoutParams = layoutParams
            container.addView(view)
        }
        textureView = windowView!!.findViewById(R.id.play_child_window)
        // The child texture view reports its surface lifecycle to childSurface, which works with
        // the presenter.
        textureView!!.surfaceTextureListener = childSurface
        return windowView
    }

    open fun setControllerVisible(isShow: Boolean, isAnimator: Boolean) {
        windowHolder?.setWindowVisible(isShow, isAnimator)
    }

    fun getMainHandler(): Handler {
        return mainHandler
    }

    open fun setVideoRenderEnabled(bEnable: Boolean) {
        presenter.renderVideo(bEnable)
    }

    fun setObserver(observer: T?) {
        this.observer = observer
    }

    fun getObserver(): T? {
        return observer
    }

    fun getPlayer(): L {
        return player
    }

    open fun getState(): String {
        return player.getState()
    }

    /**
     * Stops the child window from tracking and, once the main surface is valid, makes the main
     * surface the tracking target again.
     */
    fun detachSurfaces() {
        childSurface?.let { it.trackWindow = false }
        runWhenSurfaceValid { attachMainSurface(this) }
    }

    private fun attachMainSurface(plugin: BasePlayPlugin<T, L, P>) {
        plugin.mainSurface?.surface?.let { plugin.presenter.setAutoTrackSurface(it) }
    }

    open fun setSupportFlag(support: Boolean) {
        supportFlag = support
        windowHolder?.isZoomEnabled = support
    }

    /**
     * The order matters. Tracking first moves to the main surface, which also caches it. The child
     * then stops rendering, and the cache is cleared to null. Afterwards isSurfaceBound is false
     * and restoreSurfaces returns early until a surface is cached again.
     */
    open fun clearSurfaces() {
        childSurface?.trackWindow = false
        mainSurface?.surface?.let { presenter.setAutoTrackSurface(it) }
        childSurface?.surface?.let { presenter.renderChildView(it, false) }
        presenter.setSurfaceCache(null)
        childSurface = null

    }

    /**
     * Swaps the tracking target. A cached child surface sends tracking back to main. Any other
     * non-null cache, including the main surface, sends tracking to the child surface, which is
     * null when no child window exists.
     */
    open fun restoreSurfaces() {
        val surface = presenter.getSurfaceCache()
        if (surface == null) {
            return
        }

        if (surface === childSurface?.surface) {
            presenter.setAutoTrackSurface(mainSurface?.surface)
            return
        }
        presenter.setAutoTrackSurface(childSurface?.surface)
    }

    /**
     * The settings are stored on the child listener even when it has no surface yet; the presenter
     * is told only when the child surface already exists.
     */
    open fun setMultiWindow(isEnable: Boolean, trackType: Int, sceneType: Int) {
        childSurface?.trackEnabled = isEnable
        childSurface?.trackType = trackType
        childSurface?.displayMode = sceneType
        Logger.instance.log(
            Log.INFO,
            "setMutiWindow",
            "isEnable:$isEnable  childSurfaceTexture?.surface:${childSurface?.surface}"
        )
        childSurface?.surface?.let {
            presenter.setMultiWindowAutoTrack(
                isEnable,
                trackType,
                childSurface?.surface,
                sceneType
            )
        }
    }

    /**
     *  设置识别区域
     * @param centerX Int
     * @param centerY Int
     * @param xSize Int
     * @param ySize Int
     */
    open fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        presenter.setPickRegion(centerX, centerY, xSize, ySize)
    }

    open fun setRequestId(requestId: String) {
        presenter.setRequestId(requestId)
    }

    open fun setSlideSupported(isSupportSlide: Boolean) {
        helper.isSwipeEnabled = isSupportSlide
    }

    /**
     * 设置视图大小比例
     * @param bEnable Boolean
     */
    open fun setViewProportion(bEnable: Boolean) {
        presenter.setViewProportion(bEnable)
    }

    /**
     *  设置窗口配置
     * @param windowConfig [WindowConfig]
     */
    open fun setWindowConfig(windowConfig: WindowConfig) {
        // Stored so that a window created later by onCreateView starts with this state.
        this.windowConfig = windowConfig
        LCLogger.d("BasePlayPlugin", "setWindowConfig:$windowConfig")
        windowHolder?.setWindowState(windowConfig)
    }

    open fun addPluginObserver(observer: T) {
        player.addObserver(observer)
    }

    fun addPlayerObserver(observer: PlayerPlugin) {
        player.addObserver(observer)
    }

    /**
     * 截屏，录像
     * @param coverPath String
     * @param recordPath String
     */
    open fun snapCoverAndRecord(coverPath: String, recordPath: String) {
        // Both paths must be non-empty, or nothing happens. The cover snapshot is taken without
        // callbacks, and recording starts only if it succeeds; otherwise the player gets
        // onRecordFailed.
        if (coverPath.isNotEmpty() && recordPath.isNotEmpty()) {
            if (snapPic(coverPath, false)) {
                presenter.startRecord(recordPath)
            } else {
                player.onRecordFailed()
            }
        }

    }

    /**
     * 停止录像
     */
    open fun stopRecord() {
        presenter.stopRecord()
    }

    /**
     * 添加框选缩放回调
     * @param observer
     */
    open fun addZoomObserver(observer: GestureListener) {
        helper.addListener(observer)
    }

    /**
     * 设置是否支持缩放
     * @param support Boolean
     */
    open fun setScaleSupported(support: Boolean) {
        helper.isSupportZoom = support
    }

    open fun setZoomScale(scale: Float) {
        helper.zoomBy(scale)
    }

    open fun setFishEyeColor(color: Int) {
        windowHolder?.fishEyeView?.setFishEyeColor(color)
    }

    /**
     * The mode goes to the player, the window view and the presenter in that order; only the
     * presenter's result is returned.
     */
    open fun setFishEyeMode(mode: Int): Boolean {
        player.setFishEyeMode(mode)
        windowHolder?.applyFishEyeMode(mode)
        return presenter.setFishEyeMode(mode)
    }

    /**
     * 重置缩放大小
     */
    open fun resetZoomScale() {
        // Passes the reciprocal of the presenter scale; for example, a scale of 2.0 gives
        // zoomBy(0.5).
        helper.zoomBy(1f / presenter.zoomScale)
    }

    /**
     * 异步停止播放，并设置是否保留最后一帧
     * @param keepLastFrame Boolean
     */
    override fun playStopAsync(keepLastFrame: Boolean, isCallback: Boolean) {
        val state: String = getState()
        // Only a PLAYING, LOADING or PAUSE stream is stopped; in every state the window's gestures
        // are reset.
        if ((state == "PLAYING") || (state == "LOADING") || (state == "PAUSE")) {
            presenter.stopPlayback(keepLastFrame, isCallback)
            Logger.instance.log(Log.INFO, "BasePlayPlugin", "playStopAsync:$this")
        }
        windowHolder?.resetGesture()
    }

    /**
     * 停止播放，并设置是否保留最后一帧
     * @param keepLastFrame Boolean
     */
    override fun playStop(keepLastFrame: Boolean, isCallback: Boolean) {
        val state: String = getState()
        if ((state == "PLAYING") || (state == "LOADING") || (state == "PAUSE")
        ) {
            // Same state gate as playStopAsync, but it goes through the presenter's playStop.
            presenter.playStop(keepLastFrame, isCallback)
            Logger.instance.log(Log.INFO, "BasePlayPlugin", "playStop:$this")
        }
        windowHolder?.resetGesture()
    }

    open fun checkExIntelConsumed(isExIntelConsumed: Boolean) {
        windowHolder?.setExIntelConsumed(isExIntelConsumed) ?: postWindowTask {
            throw RuntimeException("play window not create")
        }
    }

    /**
     * 操作界面抽象处理
     * @param func Function0<Unit>
     */
    fun postWindowTask(func: () -> Unit) {
    }

    open fun <C : BasePlayerAdapter<*>> setCoverAdapter(coverViewAdapter: C) {
        // The elvis branch runs only when there is no window. The adapter is then stored for
        // onCreateView instead of being bound.
        windowHolder?.bindAdapter(coverViewAdapter) ?: run {
            this.coverAdapter = coverViewAdapter
        }
    }

    /**
     * Builds the window and applies everything stored beforehand: the pending cover adapter, the
     * window id on the player, the window config, the main surface listener, the gesture handler
     * and the zoom flag.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, winId: Int): View? {
        windowHolder = PlayWindow(inflater, container, winId)
        coverAdapter?.apply {
            windowHolder?.bindAdapter(this)
        }
        player.setWindowId(winId)
        windowHolder?.setWindowState(windowConfig)
        mainSurface = PlaySurfaceListener(presenter, player)
        helper.winId = windowHolder!!.winId
        // Layout direction 1 is right-to-left, which puts the gesture handler in inverted mode.
        helper.isInverted =
            TextUtilsCompat.getLayoutDirectionFromLocale(inflater.context.resources.configuration.locale) == 1
        windowHolder?.apply {
            surfaceListener = mainSurface
            setGestureCallback(helper)
            isZoomEnabled = supportFlag
        }
        return windowHolder?.getContainer()
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        return presenter.playAudio(isCallback)
    }

    /**
     * 截屏
     * @param path String
     * @return Boolean
     */
    override fun snapPic(path: String, isCallBack: Boolean): Boolean {
        if (path.isEmpty()) {
            return false
        }
        return presenter.snapPic(path, isCallBack)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return presenter.stopAudio(isCallback)
    }

    /**
     * Resets the retry budget. Then, once the main surface is valid, it marks the child window as
     * tracking and makes the child surface the target if that surface exists.
     */
    fun attachChildSurface() {
        retryCount = 0
        val plugin = this
        runWhenSurfaceValid { resumeChildSurface(plugin) }
    }

    private fun resumeChildSurface(plugin: BasePlayPlugin<T, L, P>) {
        plugin.childSurface?.let {
            it.trackWindow = true
        }
        if (plugin.childSurface?.surface != null) {
            plugin.presenter.setAutoTrackSurface(plugin.childSurface?.surface)
        }
    }

    /**
     * 鱼眼信息回调时同步窗口的鱼眼模式
     */
    private inner class FishEyeListener : BaseObserver() {
        /**
         * When the player reports fish-eye info, the window's fish-eye view is switched to the
         * reported mode.
         */
        override fun onFishEyeInfo(winId: Int, fishEyeMode: Int, isInternalCallback: Boolean) {
            super.onFishEyeInfo(winId, fishEyeMode, isInternalCallback)
            val msg = "onFishEyeInfo winId:$winId fishEyeMode:$fishEyeMode"
            Logger.instance.log(Log.INFO, "com.lc.media.components.base.BaseObserver", msg)
            windowHolder?.applyFishEyeMode(fishEyeMode)
        }

    }

    init {
        // The presenter is created before the player because setPlayListener needs both. These
        // factories run while the base class is being constructed, before subclass property
        // initializers, so they must not depend on subclass fields.
        mainHandler = Handler(Looper.getMainLooper())
        presenter = createPresenter()
        player = createPlayer()
        presenter.setPlayListener(player)
        helper = createHelper()
        // Registered here, so each plugin follows fish-eye changes without callers adding an
        // observer.
        player.addObserver(FishEyeListener())
    }

    companion object {
    }
}
