/*
 * Builds the home-screen video view: it inflates one layout holding a live-play window, a
 * recorded-playback window, a cover image and a loading animation, and adds a cloud-playback
 * control bar only when the account has cloud play enabled. The player and playback view are
 * created lazily, but both are first read in the first init block, so in practice they exist once
 * construction finishes. Player code drives the view through the CloudPlayListener and
 * HolderCallback callbacks, and each callback switches which windows, cover and controls are
 * visible. Every clickable child reports to the single clickListener passed in. A self-reposting
 * runnable on the tips text shows a simulated loading percentage, and every terminal cloud state
 * removes it.
 */
package com.mm.simple.playmodule

import utils.ActivityStack
import appcontext.AppContextHolder
import playback.PlaybackView
import device.DeviceRequest
import android.app.Application
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.player.PlayerConfig
import com.airbnb.lottie.LottieAnimationView
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.createImageConfig
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import transform.ImageTransform
import app.host.AccountManager
import dateutil.DateUtils

class PlayDialogs(application: Application, private val clickListener: View.OnClickListener) :
    CloudPlayListener, HolderCallback {

    /**
     * Inflated with a null parent, so the view is attached only by the caller; removeFromParent
     * and hasParent check and undo that attachment.
     */
    val root: ViewGroup =
        LayoutInflater.from(ActivityStack.topActivity() ?: application)
            .inflate(R.layout.simple_video_plugin_layout, null, false) as ViewGroup

    private val playWindow = root.findViewById<FrameLayout>(R.id.play_window)
    private val playbackWindow = root.findViewById<FrameLayout>(R.id.playback_window)
    private val coverImage = root.findViewById<ImageView>(R.id.cover_image)
    private val loadingView = root.findViewById<LottieAnimationView>(R.id.play_loading_view)

    /**
     * Uses the top activity as context when one exists, otherwise the application.
     */
    private val playbackViewLazy = lazy {
        PlaybackView(ActivityStack.topActivity() ?: application)
    }

    /**
     * The top activity must be a FragmentActivity when this runs, which is during construction
     * because the following init block reads player.
     */
    private val playerLazy = lazy {
        LCLiveBusPlayer(
            ActivityStack.topActivity() as FragmentActivity,
            "home_view",
            false,
            PlayerConfig(false, false, false)
        )
    }

    /**
     * This block must come after the two lazy properties above, because property initializers and
     * init blocks run in declaration order and player and playbackView read those lazies.
     */
    init {
        player.attachPlayWindow(playWindow, R.color.transparent, R.color.c74)
        playbackView.attachToWindow(playbackWindow, R.color.c74)
        playbackView.setBackgroundRes(R.color.transparent)
    }

    /**
     * These views stay null unless the cloud stub below is inflated, so every later use is a
     * null-aware call that does nothing without cloud play.
     */
    private var cloudLayout: ConstraintLayout? = null
    private var tipsText: TextView? = null
    private var bottomBg: ImageView? = null
    private var playIcon: ImageView? = null
    private var soundIcon: ImageView? = null
    private var currentTimeText: TextView? = null
    private var endTimeText: TextView? = null
    private var recordProgressBar: RecordProgressBar? = null

    val playbackView: PlaybackView
        get() = playbackViewLazy.value

    val player: LCLiveBusPlayer
        get() = playerLazy.value

    init {
        // The comparison with true also treats a null result as disabled.
        if (AccountManager.getInstance().isCloudPlayEnabled() == true) {
            root.findViewById<ViewStub>(R.id.vsCloudLayout).inflate().apply {
                cloudLayout = findViewById(R.id.cloud_play_layout)
                findViewById<TextView>(R.id.close_iv)?.setOnClickListener(clickListener)
                tipsText = findViewById(R.id.tips_text)
                bottomBg = findViewById(R.id.bottom_bg)
                playIcon = findViewById(R.id.play_iv)
                soundIcon = findViewById(R.id.sound_iv)
                currentTimeText = findViewById(R.id.tv_current_time)
                endTimeText = findViewById(R.id.tv_end_time)
                recordProgressBar = findViewById(R.id.record_progress_bar)
                // Clearing the thumb leaves the bar as a display-only progress line.
                recordProgressBar?.thumb = null
            }
        }
        root.setOnClickListener(clickListener)
        soundIcon?.setOnClickListener(clickListener)
        playIcon?.setOnClickListener(clickListener)
        // Returning true consumes every touch event, so the bar never handles a drag itself; only
        // ACTION_UP is forwarded to the click listener, with the bar as the view.
        recordProgressBar?.setOnTouchListener { view, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                clickListener.onClick(view)
            }
            true
        }
    }

    fun getTipsText(): TextView? {
        return tipsText
    }

    /**
     * False when cloud play is disabled, because cloudLayout is then null.
     */
    fun isCloudLayoutVisible(): Boolean {
        return cloudLayout?.visibility == View.VISIBLE
    }

    fun hasParent(): Boolean {
        return root.parent != null
    }

    /**
     * The cloud layout is hidden even when there is no parent to detach from; the result is true
     * only when a removal happened.
     */
    fun removeFromParent(): Boolean {
        cloudLayout?.visibility = View.GONE
        if (hasParent()) {
            (root.parent as ViewGroup).removeView(root)
            return true
        }
        return false
    }

    /**
     * Shows or hides the whole playback control bar as one unit; hidden while a cloud stream loads
     * and shown once it plays.
     */
    private fun hideControls() {
        recordProgressBar?.visibility = View.GONE
        endTimeText?.visibility = View.GONE
        currentTimeText?.visibility = View.GONE
        soundIcon?.visibility = View.GONE
        playIcon?.visibility = View.GONE
        bottomBg?.visibility = View.GONE
    }

    private fun showControls() {
        recordProgressBar?.visibility = View.VISIBLE
        endTimeText?.visibility = View.VISIBLE
        currentTimeText?.visibility = View.VISIBLE
        soundIcon?.visibility = View.VISIBLE
        playIcon?.visibility = View.VISIBLE
        bottomBg?.visibility = View.VISIBLE
    }

    private fun setLiveMode(live: Boolean) {
    }

    private fun resetState() {
    }

    /**
     * Shared between progressRunnable and onCloudPlayLoading, which resets it to 0 before starting
     * a new chain.
     */
    private var progress = 0

    // Shows a simulated stream-pulling percentage that rises by random steps and stops at 99%.
    private val progressRunnable = object : Runnable {
        // Each pass adds an increment from 0 to 9 and reposts itself after increment × 100 ms. For
        // example, from 0 an increment of 7 shows "7%" and runs again after 700 ms. An increment
        // of 0 reposts with no delay. Reaching 99 shows "99%" and stops reposting, so the chain
        // ends unless a callback removes it first.
        override fun run() {
            if (progress >= 99) {
                progress = 99
                getTipsText()?.text = root.resources.getString(R.string.play_play_page_pulling_flow, "99%")
            } else {
                val increment = (Math.random() * 10).toInt()
                progress += increment
                if (progress >= 99) {
                    progress = 99
                    getTipsText()?.text = root.resources.getString(R.string.play_play_page_pulling_flow, "99%")
                } else {
                    getTipsText()?.text = root.resources.getString(R.string.play_play_page_pulling_flow, "$progress%")
                    getTipsText()?.postDelayed(this, (increment * 100).toLong())
                }
            }
        }
    }

    fun resizePlayWindow(layoutParams: ViewGroup.LayoutParams?) {
        // A null argument gives -1, the value of ViewGroup.LayoutParams.MATCH_PARENT, for both
        // sides. Only the existing layout params object is changed.
        playWindow.layoutParams.width = layoutParams?.width ?: -1
        playWindow.layoutParams.height = layoutParams?.height ?: -1
    }

    override fun onPlayCloudPwdError() {
        AppLogger.logger.log("SimpleVideoHolder onPlayCloudPwdError:${hasParent()}")
        coverImage.setImageResource(R.mipmap.default_bg)
        cloudLayout?.visibility = View.VISIBLE
        resetState()
        tipsText?.visibility = View.VISIBLE
        // The tag marks the password-error state. onCloudPlayFailure and onCloudPlayFinished
        // attach the same listener but clear the tag.
        tipsText?.tag = R.id.password_error
        tipsText?.setOnClickListener(clickListener)
        // The message is empty, so only the lock drawable above the text is shown.
        tipsText?.text = ""
        soundIcon?.isEnabled = false
        val drawable = root.resources.getDrawable(R.mipmap.home_btn_gigmode_lock)
        tipsText?.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        tipsText?.removeCallbacks(progressRunnable)
    }

    /**
     * A single config object is shared by both loading paths, and each load overwrites its device
     * request before use.
     */
    private val liveImageLoadConfig: ImageConfig = createImageConfig(AppContextHolder.appContext()) {
        setPlaceholder(R.mipmap.default_bg)
        setError(R.mipmap.default_bg)
        setFallback(R.mipmap.default_bg)
    }

    fun setSoundSelected(selected: Boolean) {
        soundIcon?.isSelected = selected
    }

    override fun isSoundSelected(): Boolean {
        // Reads false when the sound icon does not exist.
        return soundIcon?.isSelected ?: false
    }

    override fun onSearchFailure() {
        AppLogger.logger.log("SimpleVideoHolder onSearchFailure:${hasParent()}")
        coverImage.visibility = View.VISIBLE
        coverImage.setImageResource(R.mipmap.default_bg)
        tipsText?.removeCallbacks(progressRunnable)
        loadingView.visibility = View.GONE
        cloudLayout?.visibility = View.VISIBLE
        tipsText?.setText(R.string.play_video_vip_no_cloud_video)
        tipsText?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Live path: shows the live window and hides the playback window and cloud controls. The cover
     * image stays hidden even though the snapshot is loaded into it.
     */
    override fun onPlayLoading(picUrl: String, deviceId: String) {
        cloudLayout?.visibility = View.GONE
        playbackWindow.visibility = View.GONE
        playWindow.visibility = View.VISIBLE

        coverImage.visibility = View.GONE
        // The device id goes into the shared image config so the snapshot request is tied to this
        // device.
        liveImageLoadConfig.setDeviceRequest(DeviceRequest(deviceId, "", null))
        com.lc.btl.image.impl.util.ImageLoader2.load(picUrl, liveImageLoadConfig, coverImage)
        resetState()
        AppLogger.logger.log("SimpleVideoHolder onPlayLoading:${hasParent()}")
        loadingView.visibility = View.VISIBLE
        loadingView.t()
    }

    override fun onPlaySuccess() {
        cloudLayout?.visibility = View.GONE
        coverImage.visibility = View.GONE
        setLiveMode(true)
        AppLogger.logger.log("SimpleVideoHolder onPlaySuccess:${hasParent()}")
        loadingView.visibility = View.GONE
        loadingView.i()
    }

    override fun onPlayStop() {
        cloudLayout?.visibility = View.GONE
        resetState()
        AppLogger.logger.log("SimpleVideoHolder onPlayStop:${hasParent()}")
        loadingView.visibility = View.GONE
        loadingView.i()
    }

    /**
     * Cloud path: the reverse of onPlayLoading. It shows the cover and the playback window, hides
     * the live window and hides the controls until onCloudPlaySuccess.
     */
    override fun onCloudPlayLoading(picUrl: String, deviceId: String) {
        AppLogger.logger.log("SimpleVideoHolder onCloudPlayLoading:${hasParent()}")

        coverImage.visibility = View.VISIBLE
        liveImageLoadConfig.setDeviceRequest(DeviceRequest(deviceId, "", null))
        // This transform stays on the shared config for later loads as well.
        liveImageLoadConfig.setTransform(ImageTransform())
        com.lc.btl.image.impl.util.ImageLoader2.load(picUrl, liveImageLoadConfig, coverImage)
        resetState()

        progress = 0
        cloudLayout?.visibility = View.VISIBLE

        playWindow.visibility = View.GONE
        playbackWindow.visibility = View.VISIBLE

        loadingView.visibility = View.GONE

        tipsText?.visibility = View.VISIBLE
        // A null tag and listener make the loading text non-clickable, unlike the error and
        // finished states.
        tipsText?.tag = null

        tipsText?.setOnClickListener(null)

        soundIcon?.isEnabled = false

        tipsText?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        // Any running chain is removed before the new post, so only one percentage sequence
        // updates the text at a time.
        tipsText?.removeCallbacks(progressRunnable)
        tipsText?.post(progressRunnable)

        hideControls()
    }

    override fun onCloudPlaySuccess() {
        AppLogger.logger.log("SimpleVideoHolder onCloudPlaySuccess:${hasParent()}")
        coverImage.visibility = View.GONE
        // The pause image shows while playback runs, and showPlayButton and onCloudPlayFinished
        // switch it back to the play image.
        playIcon?.setImageResource(R.mipmap.video_playvideo_localpause)
        setLiveMode(false)
        soundIcon?.isEnabled = true
        cloudLayout?.visibility = View.VISIBLE
        tipsText?.visibility = View.GONE
        tipsText?.removeCallbacks(progressRunnable)
        showControls()
    }

    override fun showPlayButton() {
        cloudLayout?.visibility = View.VISIBLE
        playIcon?.setImageResource(R.mipmap.video_playvideo_play)
    }

    override fun onCloudPlayFailure(errorCode: Int) {
        AppLogger.logger.log("SimpleVideoHolder onCloudPlayFailure:${hasParent()}")
        coverImage.setImageResource(R.mipmap.default_bg)
        coverImage.visibility = View.VISIBLE
        cloudLayout?.visibility = View.VISIBLE
        tipsText?.tag = null
        // The tips text becomes a replay target and keeps the null tag set above.
        tipsText?.setOnClickListener(clickListener)
        resetState()

        soundIcon?.isEnabled = false

        tipsText?.visibility = View.VISIBLE
        tipsText?.setText(R.string.play_module_video_replay_description)
        val drawable = root.resources.getDrawable(R.mipmap.home_btn_bigmode_replay)
        tipsText?.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        tipsText?.removeCallbacks(progressRunnable)
    }

    override fun updateRecordInfo(startTime: Long, endTime: Long) {
        AppLogger.logger.log(
            "SimpleVideoHolder updateRecordInfo startTime:$startTime  endTime:$endTime  :${hasParent()}",
        )
        // Both limits are given in milliseconds, and the current position starts at the start
        // time.
        recordProgressBar?.setAbsoluteStartTime(startTime)
        recordProgressBar?.setAbsoluteEndTime(endTime)
        recordProgressBar?.setCurrentTime(startTime)
        // Both labels show only the time of day, not the date.
        currentTimeText?.text = DateUtils.formatTime(startTime, "HH:mm:ss")
        endTimeText?.text = DateUtils.formatTime(endTime, "HH:mm:ss")
    }

    override fun onCloudPlayFinished(startTime: Long?) {
        AppLogger.logger.log("SimpleVideoHolder onCloudPlayFinished:${hasParent()}")
        coverImage.visibility = View.GONE
        cloudLayout?.visibility = View.VISIBLE
        resetState()

        tipsText?.visibility = View.VISIBLE
        tipsText?.tag = null
        soundIcon?.isEnabled = false
        tipsText?.setOnClickListener(clickListener)
        tipsText?.text = ""
        val drawable = root.resources.getDrawable(R.mipmap.home_btn_bigmode_replay)
        playIcon?.setImageResource(R.mipmap.video_playvideo_play)
        tipsText?.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        tipsText?.removeCallbacks(progressRunnable)
        // With a null startTime the current-time label keeps its last value, while the bar is
        // reset either way.
        recordProgressBar?.reset()
        startTime?.let {
            currentTimeText?.text = DateUtils.formatTime(it, "HH:mm:ss")
        }
    }

    override fun onCloudPlayTime(time: Long, startTime: Long, endTime: Long) {
        // time is in seconds, while startTime and endTime are in milliseconds. For example, start
        // 1 000 000, end 1 060 000 and time 1030 give (1 030 000 − 1 000 000) × 100 / 60 000 = 50.
        // The result is only logged. An end equal to the start logs 0.
        val progress = if (endTime == startTime) 0L else ((time * 1000 - startTime) * 100 / (endTime - startTime))
        AppLogger.logger.log("SimpleVideoHolder onCloudPlayTime time:$time startTime:${startTime} endTime:${endTime} progress:${progress}  :${hasParent()}")

        // The bar receives time in seconds as passed in, while the label converts it to
        // milliseconds for formatting.
        recordProgressBar?.setCurrentTime(time)
        currentTimeText?.text = DateUtils.formatTime(time * 1000, "HH:mm:ss")
    }

    companion object
}
