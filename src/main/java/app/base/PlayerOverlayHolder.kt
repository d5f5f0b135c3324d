/*
 * Drives the overlay drawn over one player window: the loading panel with its count, the error and
 * replay panel, the encrypted placeholder, the stream speed text, the frame time and an extension
 * area filled by BaseWindowPart items. The public show methods switch these views and record in
 * state which panel is up. When the replay icon is tapped, onClick passes winId and that state to
 * playAction. countDownTask and streamRateMonitor are created on first use and are cancelled or
 * stopped as panels change. callbacks holds the parts currently placed in extendLayout, and
 * registeredCallbacks marks parts that keep the area from being hidden and let replay taps
 * through.
 */
package app.base

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import app.anim.ListUtil
import app.anim.scaleMargin
import app.anim.scaleSize
import app.anim.startScaleAnimation
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerPluginAdapterBinding
import com.lc.stl.util.NetworkUtil
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import dateutil.DateUtils
import appcontext.AppContextHolder
import layout.setMarginEnd
import logging.AppLogger
import adapter.BasePlayerAdapter
import player.CountDownTask
import player.DataReceiver
import screen.ScreenUtils
import views.gone
import views.invisible
import views.isVisible
import views.visible
import views.visibleIf
import java.util.Locale

/**
 * Binds one window's overlay. winId identifies the window to playAction, and clickListener
 * receives taps on the spread icon only; the replay icon is handled by this holder's own onClick.
 */
class PlayerOverlayHolder(
    rootView: View,
    private val binding: MediaPlayerPluginAdapterBinding,
    private val winId: Int,
    private val clickListener: View.OnClickListener,
    private val playAction: (winId: Int, state: Int) -> Unit,
) : BasePlayerAdapter.BaseHolder(rootView), View.OnClickListener {

    companion object

    /**
     * Parts currently shown in extendLayout, in the order they were added. showExtendViews
     * replaces them and hideExtendLayout releases them.
     */
    private val callbacks: ArrayList<BaseWindowPart> by lazy { arrayListOf<BaseWindowPart>() }
    private var state = -1    // 1，显示播放， 2，显示加载错误， 3、5，显示加密
    /**
     * Parts added through registerCallback. Nothing here removes them, and adding the same part
     * twice keeps both entries.
     */
    private val registeredCallbacks: ArrayList<BaseWindowPart> by lazy {
        arrayListOf<BaseWindowPart>()
    }
    /**
     * Direction of the last animateScale call. True means full size, so newly placed parts get 1.0
     * rather than scale.
     */
    private var isEnlarged = true
    /**
     * Reduced scale from the last animateScale call, reused for parts bound while the overlay is
     * shrunk.
     */
    private var scale = 1f

    /** The loading count shown while the stream starts; made on first use. */
    private var countDownTask: CountDownTask? = null

    /** Counts the stream's bytes for the speed text; made when the speed is first shown. */
    private var streamRateMonitor: DataReceiver? = null

    /** The player hands each received data length here (null until the speed is shown). */
    fun dataCounter(): DataReceiver? = streamRateMonitor

    /** Playback stopped: the speed goes back to 0 and the play button shows (state 1). */
    fun stopPlayback() {
        resetSpeedText()
        showPlayButton()
    }

    /**
     * Replay taps go through onClick, with its extension and fast-click guards; spread taps go
     * straight to the outside listener.
     */
    init {
        with(binding) {
            ivReplay.setOnClickListener(this@PlayerOverlayHolder)
            ivSpread.setOnClickListener(clickListener)
        }
    }

    /**
     * Runs on each speed report, so the wifi or mobile-data icon follows network changes while
     * streaming.
     */
    private fun updateNetworkIcon() {
        if (NetworkUtil.isWifiConnected()) {
            with(binding.tvSpeedTips) {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_icon_wifi_flow, 0, 0, 0)
            }
        } else {
            with(binding.tvSpeedTips) {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_icon_data_flow, 0, 0, 0)
            }
        }
    }

    /**
     * Maps errorCode to a tip, an icon and whether the icon shows, then opens the error panel and
     * sets state 2. Examples: 1014 gives the dormant tip with the play icon, 19005 hides the icon,
     * 5500 takes its tip from PlayErrorHelper, and an unlisted code such as 42 keeps the generic
     * tip with the refresh icon.
     */
    private fun showPlayError(errorCode: Int) {
        var showControl = true
        var tipRes = R.string.live_view_play_error
        var showPlayBtn = false
        when (errorCode) {
            1017, 3015 -> {
                showPlayBtn = true
                tipRes = R.string.play_module_video_play_error_stream_limit
            }

            1014, 3026 -> {
                showPlayBtn = true
                tipRes = R.string.device_is_dormant
            }

            11013, 3009 -> {
                tipRes = R.string.mobile_common_bec_device_locked
            }

            19005 -> {
                showControl = false
                tipRes = R.string.play_live_stream_shared_only_one_limit
            }

            4014 -> {
                showControl = false
                tipRes = R.string.device_current_can_share_toast
            }

            else -> if (errorCode in 5001..5998) {
                // Only codes from 5001 to 5998 consult PlayErrorHelper; any other unlisted code
                // keeps the default tip.
                tipRes = PlayErrorHelper.getErrorTipRes(errorCode)
            }
        }
        with(binding) {
            replayLayout.visible()
            with(replayLayout) {
                setBackgroundResource(R.color.transparent)
            }
            if (showPlayBtn) {
                ivReplay.setImageResource(R.drawable.triple_play_btn_bigmode_play)
            } else {
                ivReplay.setImageResource(R.drawable.triple_play_btn_bigmode_refresh)
            }
            ivReplay.visibleIf(showControl)
            // A resource id of 0 yields an empty text instead of a lookup. The helper decides for
            // each code whether " :(" is appended.
            tvReplayDescription.text = tipRes.takeIf { it != 0 }?.let {
                var resStr = AppContextHolder.getString(it)
                if (PlayErrorHelper.shouldAppendSadFace(errorCode)) resStr = "$resStr :("
                resStr
            } ?: ""
            tvReplayDescription.visible()
            coverBg.visible()
            with(coverBg) {
                setBackgroundResource(R.drawable.media_player_adapter_error_bg)
            }

            // The error replaces loading, so the progress panel is hidden and its count is stopped
            // here.
            waitingProgressLayout.gone()
            countDownTask?.cancel()
        }
        state = 2
    }

    /**
     * Shows or hides the loading panel. In both cases it also hides the replay panel, the cover
     * and the speed text.
     */
    private fun showWaitingProgress(
        isShowProgress: Boolean,
        isShowCoverImg: Boolean,
    ) {
        AppLogger.logger().debug("showWaitingProgress", "showWaitingProgress")
        // Any animator stored in the layout's tag is cancelled first, so it cannot keep changing
        // the layout after this call.
        cancelViewAnimator(binding.waitingProgressLayout)
        if (isShowProgress) {
            with(binding) {
                waitingProgressLayout.visible()
                waitingLogo.visible()
                mediaDevicepwdFindtip.gone()

                if (isShowCoverImg) {
                    with(waitingProgressLayout) {
                        setBackgroundResource(R.color.c72)
                    }
                } else {
                    with(waitingProgressLayout) {
                        setBackground(null)
                    }
                }
                // Only an AnimationDrawable logo is started; any other drawable type is left as it
                // is.
                val drawable2 = waitingLogo.drawable.takeIf { it is AnimationDrawable } as? AnimationDrawable
                (drawable2)?.start()

                // The text is reset to 0% before the count restarts from 0, so a reused task does
                // not briefly show its last value.
                waitingProgressbar.text = "0%"
                // The task is made once and reused. Its listener writes into waitingProgressbar
                // either the waking-up string followed by the seconds (3 gives the string then
                // "3s") or a percentage.
                if (countDownTask == null) {
                    countDownTask =
                        CountDownTask(object :
                            CountDownTask.CountDownListener {
                            override fun onSleepCountDown(sleepCount: Int) {
                                waitingProgressbar.text =
                                    (this@PlayerOverlayHolder.context.resources.getString(R.string.common_device_waking_up) + sleepCount + "s")
                            }

                            override fun onProgress(extraLoadTime: Int) {
                                AppLogger.logger().debug(
                                    "showWaitingProgress",
                                    "updateLoadingCountDown:$extraLoadTime"
                                )
                                waitingProgressbar.text = "$extraLoadTime%"
                            }
                        })
                }
                countDownTask?.start(0)
            }
        } else {
            binding.waitingProgressLayout.gone()
        }
        binding.replayLayout.invisible()
        binding.coverBg.gone()
        binding.tvSpeedTips.gone()
    }

    /**
     * Creates the monitor only once. Each rate report sets text such as "12KB/s" (12.4 rounds to
     * "12") and refreshes the network icon.
     */
    private fun startSpeedMonitor() {
        if (streamRateMonitor == null) {
            streamRateMonitor = DataReceiver(object : DataReceiver.StreamRateListener {
                override fun onStreamRate(speedKBs: Float) {
                    val text = String.format(Locale.US, "%.0fKB/s", speedKBs)
                    with(binding.tvSpeedTips) {
                        setText(text)
                    }
                    updateNetworkIcon()
                }
            })
        }
        streamRateMonitor?.start()
    }

    /**
     * Stops the monitor if one exists and shows "0KB/s". The text view's visibility is not
     * changed.
     */
    private fun resetSpeedText() {
        streamRateMonitor?.stop()
        val text = String.format(Locale.US, "%.0fKB/s", 0f)
        with(binding.tvSpeedTips) {
            setText(text)
        }
    }

    /**
     * Returns true only when extendLayout is visible, holds parts, at least one part has a visible
     * child, and none of the parts is registered; onClick then ignores the tap. Example: a single
     * unregistered part with a visible child blocks the replay tap, and registering it lets the
     * tap through.
     */
    private fun hasPendingExtend(): Boolean {
        return binding.extendLayout.takeIf { it.isVisible() }?.let { layout ->
            if (callbacks.isNotEmpty()) {
                val hasVisibled = callbacks.any {
                    it.hasVisibleChild()
                }
                if (hasVisibled) {
                    val res = callbacks.firstOrNull { callback ->
                        registeredCallbacks.contains(callback)
                    }
                    res == null
                } else {
                    false
                }
            } else false
        } ?: false
    }

    /**
     * The view's tag serves as the slot for a running ObjectAnimator. It is cleared so a later
     * call does not cancel the same animator again.
     */
    private fun cancelViewAnimator(view: View) {
        if (view.tag is ObjectAnimator) {
            (view.tag as? ObjectAnimator)?.let { animator ->
                animator.cancel()
                view.tag = null
            }
        }
    }

    /**
     * Inflates a part's layout once and caches it on the part, calling onViewReady only on that
     * first inflation. Later calls return the cached view.
     */
    private fun inflateCallbackView(context: Context, callback: BaseWindowPart): View {
        return callback.view ?: View.inflate(context, callback.layoutRes, null).let {
            callback.view = it
            callback.onViewReady(it)
            it
        }
    }

    private fun hideWaitingProgress() {
        binding.waitingProgressLayout.gone()
        this.countDownTask?.cancel()
    }

    /**
     * Returns the overlay to a blank look without changing state.
     */
    fun resetOverlay() {
        binding.replayLayout.invisible()
        hideWaitingProgress()
        stopCurrentTime()
        resetSpeedText()
    }

    /**
     * resId sets the replay panel's background; the default keeps it transparent.
     */
    fun showPlayButton(@ColorRes resId: Int = R.color.transparent) {
        with(binding) {
            replayLayout.visible()
            ivReplay.setImageResource(R.drawable.video_message_windows_btn_play_n)
            ivReplay.visible()
            with(replayLayout) {
                setBackgroundResource(resId)
            }
            tvReplayDescription.invisible()
            waitingProgressLayout.gone()
        }
        state = 1
    }

    /**
     * 设置设备播放、停止界面
     *
     * @param showPlayBrn
     */
    fun showPlayState(showPlayBrn: Boolean) {
        // The speed text is reset in both cases. When the flag is false, the replay panel is
        // hidden but state keeps its last value.
        resetSpeedText()

        if (showPlayBrn) {
            showPlayButton()
        } else {
            binding.replayLayout.invisible()
        }
    }

    /**
     * 播放控制放大/缩小
     * （重新设置尺寸）
     */
    fun animateScale(isEnlarge: Boolean, scale: Float) {
        isEnlarged = isEnlarge
        this.scale = scale
        // Enlarging runs from scale up to 1 and shrinking runs from 1 down to scale. For example,
        // shrinking with 0.5 animates from 1.0 to 0.5 and stores 0.5 for parts bound later.
        val startScale = if (isEnlarge) scale else 1.0f
        val endScale = if (isEnlarge) 1.0f else scale
        // Each frame rescales the listed views and the current parts, then the margins of the
        // recording and speed texts, so they stay in proportion.
        binding.root.startScaleAnimation(startScale, endScale) { currentScale ->
            AppLogger.logger().debug("scaleChildViews startAnimator scale:$currentScale")
            with(binding) {
                ivReplay.scaleSize(currentScale, 1)
                tvReplayDescription.scaleSize(currentScale, 0)
                waitingLogo.scaleSize(currentScale, 1)
                mediaDevicepwdFindtip.scaleSize(currentScale)
                waitingProgressbar.scaleSize(currentScale, 0)
                tvRecording.scaleSize(currentScale, 0)
                tvSpeedTips.scaleSize(currentScale, 6)
                ivSpread.scaleSize(currentScale, 2)
                llTime.scaleSize(currentScale, 4)
                tvCurTime.scaleSize(currentScale)
            }
            callbacks.forEach {
                it.onScaleChanged(currentScale)
            }
            with(binding.tvRecording) {
                scaleMargin(currentScale, top = 45f)
            }
            with(binding.tvSpeedTips) {
                scaleMargin(currentScale, top = 12f, end = 12f)
            }
        }
    }

    fun setSpeedTipsVisible(isVisible: Boolean) {
        with(binding.tvSpeedTips) {
            visibleIf(isVisible)
        }
    }

    fun setSpreadVisible(
        isShow: Boolean,
    ) {
        with(binding.ivSpread) {
            visibleIf(isShow)
        }
    }

    fun showEncryptedReplay() {
        with(binding) {
            replayLayout.visible()
            ivReplay.setImageResource(R.drawable.media_player_bigmode_jiami)
            ivReplay.visible()
            with(replayLayout) {
                setBackgroundResource(R.color.c72)
            }
            tvReplayDescription.invisible()
            waitingProgressLayout.gone()
            coverBg.visible()
        }
        state = 5
    }

    fun showExtendViews(vararg callback: BaseWindowPart) {
        if (callback.isEmpty()) return
        binding.extendLayout.visible()
        // If varargEquals reports the same parts, their views stay in place and each part is
        // rebound with its cached view. Otherwise the old parts are released and replaced by the
        // new ones.
        if (ListUtil.varargEquals(callbacks, *callback)) {
            AppLogger.logger().debug("showExtendView  varargEquals " + callbacks.size + "  " + callback.size)
            callbacks.forEach {
                it.onBind(inflateCallbackView(binding.extendLayout.context, it))
            }
        } else {
            with(binding.extendLayout) {
                removeAllViews()
                callbacks.forEach {
                    it.onRelease()
                }
                callbacks.clear()
                callback.forEach {
                    AppLogger.logger().debug("showExtendView callback:" + it.javaClass.name)
                    val itemView = inflateCallbackView(context, it)
                    (itemView.parent as? ViewGroup)?.removeView(itemView)
                    addView(itemView)
                    it.onBind(itemView)
                }
                callbacks.addAll(callback)
            }
            // Only newly placed parts are given a scale here; rebound parts keep whatever scale
            // they already had.
            if (isEnlarged) {
                callbacks.forEach {
                    it.onScaleChanged(1.0f)
                }
            } else {
                callbacks.forEach {
                    it.onScaleChanged(scale)
                }
            }
        }
    }

    /**
     * Shows the same views as showEncryptedReplay but records state 3 instead of 5, and playAction
     * receives that value on a tap.
     */
    fun showEncryptedPlaceholder() {
        with(binding) {
            replayLayout.visible()
            ivReplay.setImageResource(R.drawable.media_player_bigmode_jiami)
            ivReplay.visible()
            with(replayLayout) {
                setBackgroundResource(R.color.c72)
            }
            tvReplayDescription.invisible()
            waitingProgressLayout.gone()
            coverBg.visible()
        }
        state = 3
    }

    fun setLogoVisible(isShow: Boolean) {
        AppLogger.logger().debug("showLogo  isShow:$isShow")
        binding.ivWaterMark.visibleIf(isShow)
    }

    /**
     * frameTime is taken as seconds and converted to milliseconds before formatting; for example,
     * 90 becomes 90000.
     */
    fun updateCurrentTime(frameTime: Long) {
        with(binding.tvCurTime) {
            visible()
            setText(DateUtils.format(frameTime * 1000, "HH:mm:ss"))
        }
    }

    fun stopCurrentTime() {
        binding.tvCurTime.gone()
    }

    fun setTimeText(time: String) {
        AppLogger.logger().debug("showTime showTime:#+$time")
        binding.tvTime.setText(time)
    }

    fun registerCallback(callback: BaseWindowPart) {
        registeredCallbacks.add(callback)
    }

    override fun onClick(view: View?) {
        // Taps are dropped while an unregistered extension part is showing, then fast repeats are
        // dropped. Only the replay icon triggers playAction.
        if (hasPendingExtend()) return
        if (ScreenUtils.isFastClick()) {
            return
        }
        val id = view?.id
        if (id == R.id.iv_replay) {
            playAction(winId, state)
        }
    }

    fun getBinding(): MediaPlayerPluginAdapterBinding {
        return binding
    }

    /**
     * Hides the area and releases its parts only when none of the current parts is registered.
     * callbacks is not cleared, so a later showExtendViews still compares against these parts.
     */
    fun hideExtendLayout() {
        val res = callbacks.firstOrNull { child ->
            registeredCallbacks.contains(child)
        }
        if (res == null) {
            binding.extendLayout.gone()
            callbacks.forEach {
                it.onRelease()
            }
        }
    }

    /**
     * A configuration change first resets the overlay to full size. It then sets the spread icon
     * and its end margin, 4dp in landscape and 0 otherwise.
     */
    fun onConfigurationChanged(newConfig: Configuration?) {
        animateScale(true, 1.0f)
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.ivSpread.setImageResource(R.drawable.double_eyes_channel_unfold)
            binding.ivSpread.setMarginEnd(ScreenUtils.dpToPx(4f))
        } else {
            binding.ivSpread.setImageResource(R.drawable.video_btn_spread)
            binding.ivSpread.setMarginEnd(ScreenUtils.dpToPx(0f))
        }
    }

    /**
     * 显示设备密码找回提示，隐藏加载图标
     *
     */
    fun showPasswordHint() {
        with(binding) {
            mediaDevicepwdFindtip.visible()
            waitingLogo.gone()
        }
    }

    /**
     * 设置加载
     *
     */
    fun showLoading(
        isShowLoading: Boolean,
        isShowBg: Boolean,
    ) {
        // The find-password tip is hidden and the logo shown after the panel is set up, which
        // undoes showPasswordHint.
        showWaitingProgress(isShowLoading, isShowBg)
        with(binding) {
            mediaDevicepwdFindtip.gone()
            waitingLogo.visible()
        }
    }

    /**
     * 播放-显示速度监控
     *
     * @param isShowPlaySpeed
     */
    fun showPlaySpeed(isShowPlaySpeed: Boolean) {
        // Switches to the playing display: loading, the replay panel and its tip are hidden, and
        // state becomes -1, so a later replay tap passes -1.
        hideWaitingProgress()
        with(binding) {
            replayLayout.invisible()
            tvReplayDescription.invisible()
        }

        state = -1
        if (isShowPlaySpeed) {
            val text = String.format(Locale.US, "%.0fKB/s", 0f)
            with(binding.tvSpeedTips) {
                setText(text)
                visible()
            }
            // The count is cancelled before the monitor starts, and the text starts at "0KB/s"
            // until the first report arrives.
            countDownTask?.cancel()
            startSpeedMonitor()
        } else {

            with(binding.tvSpeedTips) {
                gone()
            }
        }
    }

    /**
     * Besides opening the error panel, this hides the frame time and resets the speed text to
     * 0KB/s.
     */
    fun showErrorOverlay(errorCode: Int) {
        showPlayError(errorCode)
        stopCurrentTime()
        resetSpeedText()
        countDownTask?.cancel()
    }
}
