/*
 * Drives the overlay of one live-video window: loading count, speed text, error and replay covers,
 * encrypted covers, PTZ direction-limit marks and optional extension panels. Public show/hide
 * methods toggle views in the binding and set playState, which onClick hands to playAction with
 * winId when the replay icon is tapped. The loading path starts a reused CountDownTask that
 * showPlaySpeed, showError and hideWaitingProgress cancel, and showPlaySpeed starts a reused
 * DataReceiver. setEnlarged animates the root scale and pushes each frame's scale into applyScale
 * and every extension part.
 */
package app.base

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import adapter.BasePlayerAdapter
import player.CountDownTask
import player.DataReceiver
import appcontext.AppContextHolder
import logging.AppLogger
import screen.ScreenUtils
import app.util4.ViewMarginUtils
import app.util4.animateScale
import app.util4.scaleMargin
import app.util4.scaleTextSize
import app.util4.scaleViewSize
import app.util4.varargEquals
import ui.ViewUtils
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerLivePluginAdapterBinding
import com.lc.lib.entity.ShortCut
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * A view holder for one player window; rootView goes to the base holder, clickListener only serves
 * the spread icon, and replay taps are routed through this class's own onClick.
 */
class LivePlayerAdapter(
    rootView: View,
    private val binding: MediaPlayerLivePluginAdapterBinding,
    private val winId: Int,
    private val clickListener: View.OnClickListener,
    private val playAction: (Int, Int) -> Unit
) : BasePlayerAdapter.BaseHolder(rootView), View.OnClickListener {


    /**
     * View ids for the horizontal and vertical PTZ limit images, which are looked up in, added to
     * and removed from the parent of waitingProgressLayout.
     */
    private val ptzLimitHorId = R.id.cover_view_ptz_limit_hor
    private val ptzLimitVerId = R.id.cover_view_ptz_limit_ver

    /**
     * Parts currently inflated into extendLayout, in the order they were shown; replaced as a
     * whole by showExtendCallbacks.
     */
    private val extendCallbacks: ArrayList<BaseWindowPart> by lazy {
        ArrayList()
    }
    /**
     * Parts registered by addCallback; while any of them is among extendCallbacks, hideExtendView
     * keeps the panel and hasVisibleCallbacks returns false.
     */
    private val hiddenCallbacks: ArrayList<BaseWindowPart> by lazy {
        ArrayList()
    }

    /**
     * One removal Runnable per limit-view id, cached so the same instance is reused on every
     * showDirectionLimit call for that id.
     */
    private val pendingHideRunnables = ConcurrentHashMap<Int, Runnable>()

    companion object {}

    init {
        binding.ivReplay.setOnClickListener(this)
        binding.ivSpread.setOnClickListener(clickListener)
    }

    /**
     * Last cover state handed to playAction: -1 after showPlaySpeed, 1 replay, 2 error, 3
     * encrypted state, 5 encrypted cover.
     */
    private var playState: Int = -1

    /**
     * Starts true so parts added before any setEnlarged call get scale 1.
     */
    private var isEnlarged = true
    private var scale: Float = 1f

    /** The loading count shown while the stream starts; made on first use. */
    private var countDownTask: CountDownTask? = null

    /** Counts the stream's bytes for the speed text; made when the speed is first shown. */
    private var dataReceiver: DataReceiver? = null

    /** The player hands each received data length here (null until the speed is shown). */
    fun dataCounter(): DataReceiver? = dataReceiver

    /** An RTSP auth failure shows the encrypted cover (state 5, the auth password's dialog). */
    fun showRtspAuthFailed() = showEncryptedCover()



    /**
     * Resizes the overlay's icons, texts and margins by the current animation scale; called on
     * every frame of setEnlarged's animation.
     */
    private fun applyScale(scale: Float) {
        scaleViewSize(binding.ivReplay, scale, 1)
        scaleViewSize(binding.tvReplayDescription, scale, 0)
        scaleViewSize(binding.tvSpeedPower, scale, 6)
        scaleViewSize(binding.ivSpread, scale, 2)
        scaleViewSize(binding.llTime, scale, 4)
        scaleMargin(binding.ivReplay, scale, bottom = 8f)
        scaleMargin(binding.tvSpeedPower, scale, top = 12f)
        scaleMargin(binding.llTime, scale, left = 8f, top = 8f)
        scaleViewSize(binding.waitingLogo, scale, 1)
        scaleMargin(binding.waitingLogo, scale, bottom = 8f)
        scaleTextSize(binding.mediaDevicepwdFindtip, scale)
        scaleMargin(binding.mediaDevicepwdFindtip, scale, top = 5f)
        scaleViewSize(binding.waitingProgressbar, scale, 0)
    }

    //------------------------------------------------- Error ----------------------------------------------------//

    private fun showPlayError(errorCode: Int) {
        // Defaults to the generic live error text, a play icon and a visible replay icon; the
        // branches below override these per error code.
        var message: Int = R.string.live_view_play_error
        // true: play icon, false: refresh icon
        var isBigPlayVisible = true
        var isReplayVisible = true

        // For example 5100 falls in the open range 5001..5998 and takes its text from
        // PlayErrorHelper with the refresh icon, while 19005 keeps its text but hides the replay
        // icon altogether.
        if (errorCode == 1017 || errorCode == 3015) {
            message = R.string.play_module_video_play_error_stream_limit
        } else if (errorCode > 5000 && errorCode < 5999) {
            message = PlayErrorHelper.getErrorTextRes(errorCode)
            isBigPlayVisible = false
        } else if (errorCode == 1014 || errorCode == 3026) {
            message = R.string.device_is_dormant
        } else if (errorCode == 11013 || errorCode == 3009) {
            message = R.string.mobile_common_bec_device_locked
            isBigPlayVisible = false
        } else if (errorCode == 19005) {
            message = R.string.play_live_stream_shared_only_one_limit
            isBigPlayVisible = false
            isReplayVisible = false
        } else {
            // Any code not matched above shows the refresh icon; 3031 also swaps in the
            // device-updating text, others keep the generic text.
            if (errorCode == 3031) {
                message = R.string.play_live_device_updating_tips
            }
            isBigPlayVisible = false
        }

        ViewUtils.visible(binding.replayLayout)
        binding.replayLayout.setBackgroundResource(R.color.transparent)
        if (isBigPlayVisible){
            binding.ivReplay.setImageResource(R.drawable.triple_play_btn_bigmode_play)
        }else{
            binding.ivReplay.setImageResource(R.drawable.triple_play_btn_bigmode_refresh)
        }
        ViewUtils.setVisible(binding.ivReplay, isReplayVisible)
        // A zero resource id, for example if PlayErrorHelper finds no text, yields an empty
        // description instead of a lookup.
        val errorTxt = message.takeIf { it != 0 }?.let {
            var error = AppContextHolder.getString(it)
            if (PlayErrorHelper.shouldAppendSadFace(errorCode)) {
                error += " :("
            }
            error
        } ?: ""
        binding.tvReplayDescription.text = errorTxt
        ViewUtils.visible(binding.tvReplayDescription)
        ViewUtils.visible(binding.coverBg)
        binding.coverBg.setBackgroundResource(R.drawable.media_player_adapter_error_bg)
        ViewUtils.gone(binding.waitingProgressLayout)
        // Stops the loading count so it cannot overwrite the progress text under the error cover.
        countDownTask?.cancel()
        playState = 2
    }

    //------------------------------------------------- Loading ----------------------------------------------------//

    private fun showWaitingProgress(isShowBg: Boolean) {
        AppLogger.player().log("showWaitingProgress isShowBg:$isShowBg")
        // The layout's tag may hold an ObjectAnimator; cancelling it first keeps a running
        // animation from acting on the layout after it is made visible here.
        binding.waitingProgressLayout.cancelTagAnimator()
        ViewUtils.visible(binding.waitingProgressLayout)
        ViewUtils.visible(binding.waitingLogo)
        ViewUtils.gone(binding.mediaDevicepwdFindtip)
        if (isShowBg) {
            binding.waitingProgressLayout.setBackgroundResource(R.color.c72)
        } else {
            binding.waitingProgressLayout.background = null
        }
        (binding.waitingLogo.drawable as? AnimationDrawable)?.start()
        // Resets the text before the count starts so a previous percentage is not shown.
        binding.waitingProgressbar.text = "0%"

        // The task is created once and reused; later calls only restart it.
        if (countDownTask == null) {
            countDownTask = CountDownTask(object : CountDownTask.CountDownListener {
                // While waking, the text becomes the waking string followed by the count and "s",
                // for example 3 gives "...3s".
                override fun onWaking(sleepCount: Int) {
                    binding.waitingProgressbar.text =
                        context.resources.getString(R.string.common_device_waking_up) + sleepCount + "s"
                }

                override fun onCountDown(progress: Int) {
                    AppLogger.player().log("showWaitingProgress updateLoadingCountDown:$progress")
                    binding.waitingProgressbar.text = "$progress%"
                }

            })
        }
        countDownTask?.start(0)
        // Loading replaces the replay cover, the error background and the speed text.
        ViewUtils.invisible(binding.replayLayout)
        ViewUtils.gone(binding.coverBg)
        ViewUtils.gone(binding.tvSpeedPower)
    }

    /**
     * Only clears the tag when it holds an ObjectAnimator, so other tag values stay untouched.
     */
    private fun View.cancelTagAnimator() {
        if (tag is ObjectAnimator) {
            val anim = tag as? ObjectAnimator
            anim?.cancel()
            tag = null
        }
    }

    private fun startSpeedMonitor() {
        // Formats the rate with no decimals in US locale, for example 12.6 gives "13KB/s", then
        // refreshes the speed view.
        val listener = object : DataReceiver.StreamRateListener {
            override fun onStreamRate(streamRate: Float) {
                val networkText = String.format(Locale.US, "%.0fKB/s", streamRate)
                binding.tvSpeedPower.setSpeed(networkText)
                binding.tvSpeedPower.refresh()
            }
        }
        // The receiver keeps the listener it was created with; later calls only restart it.
        if (dataReceiver == null) {
            dataReceiver = DataReceiver(listener)
        }
        dataReceiver?.start()
    }

    private fun resetSpeed() {
        dataReceiver?.stop()
        // Stops counting and writes "0KB/s" without changing the view's visibility.
        val networkText = String.format(Locale.US, "%.0fKB/s", 0f)
        binding.tvSpeedPower.setSpeed(networkText)
    }

    //------------------------------------------------- Limit ----------------------------------------------------//

    private fun attachCustomView(customView: View?, id: Int) {
        // Adds the view to the parent of waitingProgressLayout if no child with this id exists
        // yet; otherwise just makes the existing one visible again.
        val vGroup = binding.waitingProgressLayout.parent as? ViewGroup
        val v = vGroup?.findViewById<View>(id)
        if (v == null) {
            (binding.waitingProgressLayout.parent as? ViewGroup)?.addView(customView)
        } else {
            v.visibility = View.VISIBLE
        }
    }

    private fun hasVisibleCallbacks(): Boolean {
        // True only when the extension panel is shown, at least one part has a visible child and
        // none of the shown parts was registered through addCallback; onClick then ignores taps.
        return if (ViewUtils.isVisible(binding.extendLayout) && extendCallbacks.any { it.hasVisibleChild() } ) {
            extendCallbacks.find { hiddenCallbacks.contains(it) } == null
        } else {
            false
        }
    }

    private fun findOrCreateImageView(id: Int): View {
        val vGroup = binding.waitingProgressLayout.parent as? ViewGroup
        // Reuses the attached view with this id, or creates a detached ImageView carrying the id
        // for attachCustomView to add.
        return vGroup?.findViewById<ImageView>(id) ?: ImageView(binding.waitingProgressLayout.context).apply {
            this.id = id
        }
    }

    private fun removeViewById(id: Int) {
        val vGroup = binding.waitingProgressLayout.parent as? ViewGroup
        val v = vGroup?.findViewById<View>(id)
        if (v != null) {
            (binding.waitingProgressLayout.parent as? ViewGroup)?.removeView(v)
        }
    }

    /**
     * getOrPut on the concurrent map returns the same Runnable each time for an id, so
     * removeCallbacks below targets the instance posted by the previous call.
     */
    private fun getRemoveRunnable(id: Int): Runnable {
        return pendingHideRunnables.getOrPut(id) {
            Runnable { removeViewById(id) }
        }
    }

//------------------------------------------------- Public ----------------------------------------------------//


    fun setBatteryInfo(isSecurityVisible: Boolean, shortCut: ShortCut?) {
        binding.tvSpeedPower.setSecurityVisible(isSecurityVisible)
        binding.tvSpeedPower.setBatteryData(shortCut)
    }

    fun onConfigurationChanged(newConfig: Configuration?) {
        // Returns the overlay to full size; with scale 1 the animation runs from 1 to 1.
        setEnlarged(true, 1f)
        // Landscape uses the unfold icon with a 4 dp margin; any other orientation, or a null
        // config, uses the spread icon with no margin.
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.ivSpread.setImageResource(R.drawable.double_eyes_channel_unfold)
            ViewMarginUtils.setMargin(binding.ivSpread, ScreenUtils.dp2px(4f))
        } else {
            binding.ivSpread.setImageResource(R.drawable.video_btn_spread)
            ViewMarginUtils.setMargin(binding.ivSpread, ScreenUtils.dp2px(0f))
        }
    }

    fun hideWaitingLogo() {
        // Swaps the animated logo for the password hint text while the loading layout stays up.
        ViewUtils.visible(binding.mediaDevicepwdFindtip)
        ViewUtils.gone(binding.waitingLogo)
    }

    fun showWaiting(showBg: Boolean) {
        showWaitingProgress(showBg)
        // showWaitingProgress already hides the hint and shows the logo; these lines repeat it
        // explicitly.
        ViewUtils.gone(binding.mediaDevicepwdFindtip)
        ViewUtils.visible(binding.waitingLogo)
    }

    fun showPlaySpeed(isShowPlaySpeed: Boolean) {
        hideWaitingProgress()
        ViewUtils.invisible(binding.replayLayout)
        ViewUtils.invisible(binding.tvReplayDescription)
        // -1 marks that no replay or error cover is showing.
        playState = -1
        if (isShowPlaySpeed) {
            val networkText = String.format(Locale.US, "%.0fKB/s", 0f)
            binding.tvSpeedPower.setSpeed(networkText)
            ViewUtils.visible(binding.tvSpeedPower)
            // The loading count is cancelled before the speed monitor starts, as the stream has
            // begun.
            countDownTask?.cancel()
            startSpeedMonitor()
        } else {
            ViewUtils.gone(binding.tvSpeedPower)
        }
    }

    fun showError(errorCode: Int) {
        showPlayError(errorCode)
        countDownTask?.cancel()
    }

    /**
     * resId is the background of the replay cover, transparent by default.
     */
    fun showReplay(@ColorRes resId: Int = R.color.transparent) {
        ViewUtils.visible(binding.replayLayout)
        binding.ivReplay.setImageResource(R.drawable.video_message_windows_btn_play_n)
        ViewUtils.visible(binding.ivReplay)
        binding.replayLayout.setBackgroundResource(resId)
        ViewUtils.invisible(binding.tvReplayDescription)
        ViewUtils.gone(binding.waitingProgressLayout)
        // State 1 tells playAction the tap comes from the plain replay cover.
        playState = 1
    }

    /**
     * Stops speed counting and returns to the replay cover.
     */
    fun resetView() {
        resetSpeed()
        showReplay()
    }

    fun setEnlarged(isEnlarge: Boolean, scale: Float) {
        this.isEnlarged = isEnlarge
        this.scale = scale
        // Shrinking animates from 1 to scale, growing animates from scale back to 1; for example
        // setEnlarged(false, 0.5f) runs 1 to 0.5.
        val fromScale = if (isEnlarge) scale else 1f
        val toScale = if (isEnlarge) 1f else scale
        // Each animation frame rescales the overlay views and notifies every shown part with the
        // same value.
        binding.root.animateScale(fromScale, toScale) { scale ->
            applyScale(scale.toFloat())
            extendCallbacks.forEach { view ->
                view.onScaleChanged(scale.toFloat())
            }
        }
    }

    fun setSecurityVisible(isShow: Boolean) {
        binding.tvSpeedPower.setSecurityVisible(isShow)
    }

    fun setSpeedVisible(isVisible: Boolean) {
        ViewUtils.setVisible(binding.tvSpeedPower, isVisible)
    }

    fun setSpreadVisible(isShow: Boolean) {
        ViewUtils.setVisible(binding.ivSpread, isShow)
    }

    /**
     * Same cover as showEncryptedState but reports state 5 to playAction.
     */
    fun showEncryptedCover() {
        ViewUtils.visible(binding.replayLayout)
        binding.ivReplay.setImageResource(R.drawable.media_player_bigmode_jiami)
        ViewUtils.visible(binding.ivReplay)
        binding.replayLayout.setBackgroundResource(R.color.c72)
        ViewUtils.invisible(binding.tvReplayDescription)
        ViewUtils.gone(binding.waitingProgressLayout)
        ViewUtils.visible(binding.coverBg)
        playState = 5
    }


    /**
     * Inflates the part's layout only on first use, stores it on the part and calls onViewReady
     * once, so later binds reuse the same view.
     */
    private fun resolveCallbackView(context: Context, callback: BaseWindowPart): View {
        var view = callback.view
        if (view == null) {
            view = View.inflate(context, callback.getLayoutRes(), null)
            callback.view = view
            callback.onViewReady(view)
        }
        return view!!
    }


    fun showExtendCallbacks(vararg callback: BaseWindowPart) {
        // An empty call leaves the panel and its parts unchanged.
        if (callback.isEmpty()) return
        ViewUtils.visible(binding.extendLayout)
        // When the same parts are shown again, their existing views are only rebound, not removed
        // or re-added.
        if (extendCallbacks.varargEquals(*callback)) {
            AppLogger.player().log("showExtendView  varargEquals ${extendCallbacks.size}  ${callback.size}")
            extendCallbacks.forEach { part ->
                part.onBind(resolveCallbackView(binding.extendLayout.context, part))
            }
        } else {
            binding.extendLayout.apply {
                // A different set replaces the panel: old views are removed and each old part gets
                // onRelease before the list is cleared.
                removeAllViews()
                extendCallbacks.forEach { it.onRelease() }
                extendCallbacks.clear()
                callback.forEach {
                    AppLogger.player().log("showExtendView callback:${it.javaClass.name}")
                    val view = resolveCallbackView(context, it)
                    (view.parent as? ViewGroup)?.removeView(view)
                    addView(view)
                    it.onBind(view)
                }
                extendCallbacks.addAll(callback)
                // New parts start at the current size: 1 when enlarged, otherwise the last scale
                // given to setEnlarged.
                if (this@LivePlayerAdapter.isEnlarged) {
                    extendCallbacks.forEach { it.onScaleChanged(1f) }
                } else {
                    extendCallbacks.forEach { it.onScaleChanged(scale) }
                }
            }
        }
    }

    /**
     * Same cover as showEncryptedCover but reports state 3 to playAction.
     */
    fun showEncryptedState() {
        ViewUtils.visible(binding.replayLayout)
        binding.ivReplay.setImageResource(R.drawable.media_player_bigmode_jiami)
        ViewUtils.visible(binding.ivReplay)
        binding.replayLayout.setBackgroundResource(R.color.c72)
        ViewUtils.invisible(binding.tvReplayDescription)
        ViewUtils.gone(binding.waitingProgressLayout)
        ViewUtils.visible(binding.coverBg)
        playState = 3
    }

    fun showWaterMark(isShow: Boolean) {
        AppLogger.view().log("showLogo  isShow:$isShow")
        ViewUtils.setVisible(binding.ivWaterMark, isShow)
    }

    fun showDirectionLimit(ivsDirection: Int) {
        // 0: up, 1: down, 2: left, 3: right
        val isHor = ivsDirection == 2 || ivsDirection == 3
        val view = findOrCreateImageView(id = if (isHor) ptzLimitHorId else ptzLimitVerId)
        (view as? ImageView)?.apply {
            val resId = when (ivsDirection) {
                0 -> R.drawable.play_module_video_cloudstage_direction_limit_up
                1 -> R.drawable.play_module_video_cloudstage_direction_limit_down
                2 -> R.drawable.play_module_video_cloudstage_direction_limit_left
                3 -> R.drawable.play_module_video_cloudstage_direction_limit_right
                else -> -1
            }
            setImageResource(resId)
            scaleType = ImageView.ScaleType.FIT_XY
            // A horizontal mark is full height on the left or right edge; a vertical mark is full
            // width on the top or bottom edge.
            val params = FrameLayout.LayoutParams(
                if (isHor) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
                if (isHor) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            )
            when (ivsDirection) {
                0 -> params.gravity = Gravity.TOP
                1 -> params.gravity = Gravity.BOTTOM
                2 -> params.gravity = Gravity.LEFT
                3 -> params.gravity = Gravity.RIGHT
            }
            layoutParams = params
        }
        this@LivePlayerAdapter.attachCustomView(view, id = if (isHor) ptzLimitHorId else ptzLimitVerId)
        val removeCustomViewRunnable = getRemoveRunnable(if (isHor) ptzLimitHorId else ptzLimitVerId)
        view?.removeCallbacks(removeCustomViewRunnable)
        // The mark removes itself 1150 ms after the latest call for its id.
        binding.waitingProgressLayout.postDelayed(removeCustomViewRunnable, 1150)
    }

    fun setTime(time: String) {
        AppLogger.view().log("showTime showTime:#+$time")
        binding.tvTime.text = time
    }

    fun addCallback(callback: BaseWindowPart) {
        // Parts added here are only used for membership checks against extendCallbacks; they are
        // not shown by this call.
        hiddenCallbacks.add(callback)
    }
    override fun onClick(view: View?) {
        // Taps are ignored while a non-registered extension part has a visible child, and when
        // ScreenUtils reports a fast click.
        if (hasVisibleCallbacks()) return
        if (ScreenUtils.isFastClick()) return
        if (view?.id == R.id.iv_replay) {
            // Only the replay icon triggers playback, with this window's id and the current cover
            // state.
            playAction.invoke(winId, playState)
        }
    }

    fun getBinding(): MediaPlayerLivePluginAdapterBinding {
        return binding
    }

    fun hideExtendView() {
        AppLogger.player().log("hideExtendView")
        // The panel stays visible, and its parts are not released, while any shown part was
        // registered through addCallback.
        if (extendCallbacks.find { hiddenCallbacks.contains(it) } == null) {
            ViewUtils.gone(binding.extendLayout)
            extendCallbacks.forEach {
                it.onRelease()
            }
        }
    }

    fun hideWaitingProgress() {
        ViewUtils.gone(binding.waitingProgressLayout)
        // Also stops the loading count so it does not keep updating hidden text.
        countDownTask?.cancel()
    }
}
