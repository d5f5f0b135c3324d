/*
 * Drives the landscape playback toolbar for message video: it inflates one binding, exposes
 * control states as properties backed directly by view flags, and forwards button, speed, seek and
 * feedback events to caller-supplied listeners. A MessagePlayHelper from the shared
 * "LCMediaMessageActivity" Koin scope supplies screen sizes, control visibility, time text and the
 * play/pause animation. Two DelayedAction entries in getDelayedActions() run timed work: one hides
 * the title, bottom bar and fish-eye bar after the default dialog delay, and one slides the error
 * feedback panel in and out after 10 seconds. Touching the progress bar pauses the hide timer and
 * disables hiding, and finishing a seek resumes it.
 */
package com.mm.lc.media.message.viewholder

import utils.ActivityStack
import statusbar.StatusBarUtils
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.mm.lc.baseplaymodule.helper.DelayedAction
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import com.mm.lc.media.message.LCMediaMessageActivity
import com.mm.lc.media.message.R
import com.mm.lc.media.message.adapter.LandSpeedListAdapter
import com.mm.lc.media.message.databinding.MessageLandPlayViewholderLayoutBinding
import com.mm.lc.media.message.helper.MessagePlayHelper
import com.mm.lc.media.message.widget.ExpandableTextView
import dateutil.DateUtils
import base.BaseDialogView
import java.util.Calendar
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.koin.core.scope.Scope
import progressbar.ProgressBarView
import screen.ScreenUtils
import delegates.SelectableHolder
import delegates.ViewPropertyDelegates
import ui.ViewUtils

/**
 * Landscape counterpart of the toolbar holders built on BaseToolBarViewHolder; the caller must set
 * listeners, speed options and progress range after construction, since the init block only wires
 * views and disables most controls.
 */
class MessageLandPlayViewHolder(
    inflater: LayoutInflater,
    container: ViewGroup?
) : BaseToolBarViewHolder() {

    /**
     * Declared lazy, but rootView and the view delegates below read it during construction, so
     * inflation happens as the holder is built; attachToParent is false, so container only
     * supplies layout params.
     */
    private val binding by lazy { MessageLandPlayViewholderLayoutBinding.inflate(inflater, container, false) }

    /**
     * Created or reused under the fixed id "LCMediaMessageActivity", so every holder asking for
     * that id gets the helper held by the same scope.
     */
    private val scope: Scope = getKoin().getOrCreateScope<LCMediaMessageActivity>("LCMediaMessageActivity")
    private val helper: MessagePlayHelper by scope.inject()

    private val speedAdapter: LandSpeedListAdapter by lazy { createSpeedAdapter() }

    override val rootView = binding.root
    private val curTimeView = binding.tvCurTime
    var feedbackListener: View.OnClickListener? = null
    /**
     * Set by setSpeedOptions and invoked from the speed grid's item click with the newly selected
     * speed; null until then, so clicks only update the adapter.
     */
    private var speedSelectListener: ((Float) -> Unit)? = null

    /**
     * True lets onBack pass through to the base class; false makes onBack swallow one back press
     * and then reset this to true.
     */
    private var ignoreBackPress = true
    /**
     * Remembers whether the speed panel is slid out, so setLandShown only animates on a real
     * change.
     */
    private var landShown = false

    var title: CharSequence by ViewPropertyDelegates.text(binding.tvName)

    var isPlayEnable: Boolean by ViewPropertyDelegates.enabled(binding.ivPlay)
    var isPlayVisible: Boolean by ViewPropertyDelegates.visible(binding.ivPlay)
    /**
     * Backed only by ivPlay's selected flag, so reading it returns whatever last set that view's
     * selection, including updatePlayIcon's helper call if it touches the flag.
     */
    var isPlaying: Boolean by object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return binding.ivPlay.isSelected
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            binding.ivPlay.isSelected = value
        }
    }
    var isSoundEnable: Boolean by ViewPropertyDelegates.enabled(binding.ivSound)
    var isSoundVisible: Boolean by ViewPropertyDelegates.visible(binding.ivSound)
    var isSoundOpen: Boolean by ViewPropertyDelegates.selected(binding.ivSound)
    var isSpeedEnable: Boolean by ViewPropertyDelegates.enabled(binding.ivSpeed)
    var isSpeedVisible: Boolean by ViewPropertyDelegates.visible(binding.ivSpeed)
    /**
     * Stored as ivSpeed's drawable level: writing 1.5 sets level 1 and reads back 1.0, and reads
     * give 0 when ivSpeed has no drawable.
     */
    var speedLevel: Float by ImageLevelDelegate(ImageLevelHolder())
    var isBackwardEnable: Boolean by ViewPropertyDelegates.enabled(binding.ivBackward)
    var isBackwardVisible: Boolean by ViewPropertyDelegates.visible(binding.ivBackward)
    var isForwardEnable: Boolean by ViewPropertyDelegates.enabled(binding.ivForward)
    var isForwardVisible: Boolean by ViewPropertyDelegates.visible(binding.ivForward)
    var isFishEyeModeVisible: Boolean by ViewPropertyDelegates.visible(binding.ivLandscapeFishEyeMode)
    var isLlLandFishEyeModeVisible: Boolean by ViewPropertyDelegates.visible(binding.llLandFishEyeMode)
    var isTitleVisible: Boolean by ViewPropertyDelegates.visible(binding.llTitle)
    var isBottomBarVisible: Boolean by ViewPropertyDelegates.visible(binding.clBottomBar)
    var isLandMsgSelected: Boolean by ViewPropertyDelegates.selected(binding.ivLandMsgList)
    var isSnapEnable: Boolean by ViewPropertyDelegates.enabled(binding.ivSnap)
    var isSnapVisible: Boolean by ViewPropertyDelegates.visible(binding.ivSnap)
    var isRecordEnable: Boolean by ViewPropertyDelegates.enabled(binding.ivRecord)
    var isRecordVisible: Boolean by ViewPropertyDelegates.visible(binding.ivRecord)
    var isRecordSelected: Boolean by ViewPropertyDelegates.selected(binding.ivRecord)
    var isCollectEnable: Boolean by ViewPropertyDelegates.enabled(binding.ivCollect)
    var isCollectVisible: Boolean by ViewPropertyDelegates.visible(binding.ivCollect)
    var isWindowRadioVisible: Boolean by ViewPropertyDelegates.visible(binding.ivLandscapeWindowRadio)
    var twoSpeedVisible: Boolean by ViewPropertyDelegates.visible(binding.tv2xSpeed)
    var isMessageLandProgressBar: Boolean by ViewPropertyDelegates.visible(binding.messageLandProgressBar)
    var isFishEyeModeEnable: Boolean by ViewPropertyDelegates.enabled(binding.ivLandscapeFishEyeMode)

    private var initialized = true

    init {
        // 定时隐藏工具栏
        getDelayedActions()[REFRESH_FLOAT_TOOL_BAR] =
            DelayedAction(
                BaseDialogView.defaultHideDelay(),
                object : DelayedAction.DelayedCallback {
                    // Runs only when isFloatToolBarShown is set; with the landscape message list
                    // button selected the bars are hidden instead of shown, and
                    // helper.setControlsVisible is not called in that case.
                    override fun onStart() {
                        if (isFloatToolBarShown) {
                            if (!isLandMsgSelected) {
                                isTitleVisible = true
                                isWindowRadioVisible = helper.isSupportedForDevice()
                                isBottomBarVisible = true
                                helper.setControlsVisible(true)
                                isLlLandFishEyeModeVisible = true
                            } else {
                                isTitleVisible = false
                                isWindowRadioVisible = false
                                isBottomBarVisible = false
                                isLlLandFishEyeModeVisible = false
                            }
                            // Reports the bottom bar's resulting state, so listeners receive false
                            // when the message list suppressed the bars.
                            floatToolBarCallback?.onToolBarVisibilityChanged(isBottomBarVisible)
                        }
                    }

                    // Only an explicit false skips the auto-hide; onTouchStart of the progress bar
                    // sets that, keeping the bars up while the user drags.
                    override fun onFinish() {
                        if (isFloatToolBarEnabled == false) {
                            return
                        }
                        isTitleVisible = false
                        isWindowRadioVisible = false
                        isBottomBarVisible = false
                        helper.setControlsVisible(false)
                        floatToolBarCallback?.onToolBarVisibilityChanged(false)
                        isLlLandFishEyeModeVisible = false
                    }
                }
            )
        // Order matters here: the speed grid needs speedAdapter, and adjustMargins needs the
        // injected helper, both available once the fields above are built.
        setupSpeedList()
        adjustMargins()
        // Controls start disabled and are enabled by the caller through the matching properties
        // once playback can use them.
        isSoundEnable = false
        isSpeedEnable = false
        isBackwardEnable = false
        isForwardEnable = false
        isSnapEnable = false
        isRecordEnable = false
        // 设置2倍速文本
        val rootContext = rootView.context
        binding.tv2xSpeed.text = rootContext.getString(R.string.playing_at_double_speed, "2")
        //反馈浮窗自动隐藏
        getDelayedActions()[RECORD_FEEDBACK_VIEW] =
            DelayedAction(
                10000,
                object : DelayedAction.DelayedCallback {
                    override fun onStart() {
                        slideInPanel()
                    }

                    override fun onFinish() {
                        slideOutPanel()
                        (getDelayedActions()[RECORD_FEEDBACK_VIEW] as DelayedAction?)?.pause()
                    }
                }
            )
        setupErrorFeedback()
    }

    /**
     * Offsets the edge controls so they line up with a 16:9 picture centred on screen, 0.5625
     * being 9/16. Landscape 2400x1080 with a status bar of 100 px: bar height becomes 64, picture
     * width (1080+64)/0.5625 ≈ 2033.8, margin (2400-64-2033.8)/2 ≈ 151 px. Portrait 1080x2400:
     * (2400-1080/0.5625)/2 = 240 px.
     */
    private fun adjustMargins() {
        val screenWidth = helper.getScreenWidth()
        val screenHeight = helper.getScreenHeight()
        // The status bar height is reduced by 36 and clamped at zero, so short status bars add
        // nothing to the calculation.
        var statusBarHeight = StatusBarUtils.getStatusBarHeight(ActivityStack.getTopActivity()) - 36
        if (statusBarHeight < 0) {
            statusBarHeight = 0
        }
        val marginHorizontal = if (screenWidth > screenHeight) {
            (screenWidth - statusBarHeight - (screenHeight + statusBarHeight) / 0.5625) / 2
        } else {
            (screenHeight - screenWidth / 0.5625) / 2
        }
        // A picture wider than the screen gives a negative margin; a fixed 20 px is used then.
        val margin = if (marginHorizontal < 0) 20.0 else marginHorizontal

        // Start-side views get the margin plus 12 dp; the progress bar's end gets the bare margin
        // while the message list button's end gets margin plus 12 dp.
        binding.llPlay.setStartMargin(ScreenUtils.dpToPx(12f) + margin)
        binding.ivBack.setStartMargin(ScreenUtils.dpToPx(12f) + margin)
        binding.messageLandProgressBar.setStartMargin(ScreenUtils.dpToPx(12f) + margin)
        binding.messageLandProgressBar.setEndMargin(margin)
        binding.ivLandMsgList.setEndMargin((margin + ScreenUtils.dpToPx(12f)))
    }

    /**
     * Builds the feedback text as the message followed by a clickable, underlined button label
     * coloured c10; both the span click and ExpandableTextView's all-span click go to
     * feedbackListener, read at click time, so a listener set later still works.
     */
    private fun setupErrorFeedback() {
        val content = binding.errorFeedback.clLayout.context.getString(R.string.play_record_error_feedback_popup)
        val feedback = binding.errorFeedback.clLayout.context.getText(R.string.play_live_error_feedback_popup_button)
        val stringBuilder = SpannableStringBuilder(content)
        val iconSpan = SpannableString(feedback)
        iconSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                feedbackListener?.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(binding.errorFeedback.clLayout.context, R.color.c10)
                ds.isUnderlineText = true // 设置下划线
            }
        }, 0, iconSpan.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        stringBuilder.append(iconSpan)
        binding.errorFeedback.tvFeedback.text = stringBuilder
        // A transparent highlight keeps the span from flashing a background when pressed.
        binding.errorFeedback.tvFeedback.highlightColor = 0
        // LinkMovementMethod is what makes the ClickableSpan receive touches inside the TextView.
        binding.errorFeedback.tvFeedback.movementMethod = LinkMovementMethod.getInstance()
        binding.errorFeedback.tvFeedback.setOnAllSpanClickListener(object : ExpandableTextView.OnAllSpanClickListener {
            override fun onClick(view: View) {
                feedbackListener?.onClick(view)
            }
        })
        // The "..." prefixed button label is handed to ExpandableTextView as its more text.
        binding.errorFeedback.tvFeedback.setMoreText("..." + binding.errorFeedback.clLayout.context.getString(R.string.play_live_error_feedback_popup_button))
    }

    /**
     * Shows speeds in a two-column grid; a click stores that item as the selection, redraws every
     * item so the old selection clears, and reports the adapter's selected speed.
     */
    private fun setupSpeedList() {
        val rootContext = rootView.context
        binding.speedList.layoutManager = GridLayoutManager(rootContext, 2)
        binding.speedList.adapter = speedAdapter
        speedAdapter.setOnItemClickListener { _, _, position ->
            speedAdapter.setSelectedSpeed((speedAdapter.data[position] as Number).toFloat())
            speedAdapter.notifyDataSetChanged()
            speedSelectListener?.invoke(speedAdapter.getSelectedSpeed())
        }
    }

    /**
     * Reassigning layoutParams triggers a new layout so the margin applies; the Double is
     * truncated to whole pixels.
     */
    private fun View.setStartMargin(start: Double) {
        layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginStart = start.toInt()
        }
    }

    private fun View.setEndMargin(end: Double) {
        layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginEnd = end.toInt()
        }
    }

    /**
     * One window is centred at 16:9 and the bars keep to its edges (adjustMargins); the windows of a
     * multi-lens channel fill the screen, and the bars keep to the screen's edges.
     */
    fun setSingleWindow(single: Boolean) {
        if (single) {
            adjustMargins()
        } else {
            // With several windows the controls sit 12 dp from the screen edges and the progress
            // bar reaches the right edge.
            val edge = ScreenUtils.dpToPx(12f).toDouble()
            binding.llPlay.setStartMargin(edge)
            binding.ivBack.setStartMargin(edge)
            binding.messageLandProgressBar.setStartMargin(edge)
            binding.messageLandProgressBar.setEndMargin(0.0)
            binding.ivLandMsgList.setEndMargin(edge)
        }
    }

    /** The window ratio button shows the mode in use: selected while the picture fills the screen. */
    fun setRadioFull(full: Boolean) {
        binding.ivLandscapeWindowRadio.isSelected = full
    }

    /**
     * View.x includes translationX, so this reflects the speed panel's slide position; truncated
     * to whole pixels.
     */
    fun getSpeedLayoutX(): Int {
        return binding.speedLayout.x.toInt()
    }

    /** The full-screen bar the fish-eye mode buttons are put in. */
    fun landModeView(): ViewGroup = binding.llLandFishEyeMode

    fun getFishEyeImage(): ImageView {
        return binding.ivLandscapeFishEyeMode
    }

    fun getCurTimeView(): TextView {
        return curTimeView
    }

    /**
     * Slides the speed panel left by its own width to show it and back to zero to hide it, over
     * 500 ms. Posting waits until the panel has been measured, because a width of zero would
     * animate nothing.
     */
    fun setLandShown(isShow: Boolean) {
        if (landShown == isShow) {
            return
        }
        landShown = isShow
        val speedLayout = binding.speedLayout
        speedLayout.post {
            // 设置动画的移动距离
            if (isShow) {
                // Start values are explicit, so a running slide jumps to this animation's start
                // point.
                val translationX = ObjectAnimator.ofFloat(speedLayout, View.TRANSLATION_X, 0f, -speedLayout.width.toFloat())
                translationX.duration = 500 // 设置动画时长
                translationX.start()
            } else {
                val translationX = ObjectAnimator.ofFloat(speedLayout, View.TRANSLATION_X, -speedLayout.width.toFloat(), 0f)
                translationX.duration = 500 // 设置动画时长
                translationX.start()
            }
        }

    }

    /**
     * The panel is made visible as the left-in animation starts; slideOutPanel hides it as the
     * left-out animation starts.
     */
    fun slideInPanel() {
        val mSlideInAnimation = AnimationUtils.loadAnimation(rootView.context, R.anim.anim_left_in)
        binding.errorFeedback.clLayout.startAnimation(mSlideInAnimation)
        ViewUtils.setVisible(binding.errorFeedback.clLayout, true)
    }

    fun slideOutPanel() {
        val mSlideOutAnimation = AnimationUtils.loadAnimation(rootView.context, R.anim.anim_left_out)
        binding.errorFeedback.clLayout.startAnimation(mSlideOutAnimation)
        ViewUtils.setVisible(binding.errorFeedback.clLayout, false)
    }

    /**
     * Maps the progress bar's callbacks: drag updates go to seekingAction with the current
     * progress, a released seek to seekAction, start time changes to updatePlayProgress, while
     * touch start and seek end control the toolbar's auto-hide.
     */
    fun setProgressListeners(
        seekAction: (Int) -> Unit,
        seekingAction: (Int) -> Unit,
        updatePlayProgress: (Int) -> Unit
    ) {
        binding.messageLandProgressBar.setMProgressBarListener(object : RecordProgressBar.ProgressBarListener {
            override fun onStartTimeText(seekBar: ProgressBarView, startTimeText: String) {
                // Time text changes also occur during normal playback; only those during a drag
                // are reported as seeking.
                if (binding.messageLandProgressBar.isSeeking()) {
                    seekingAction.invoke(binding.messageLandProgressBar.getProgress())
                }
            }

            override fun onTouchDenied(seekBar: ProgressBarView) {
            }

            // Keeps the bars on screen for the whole drag: marks the toolbar shown, blocks
            // onFinish's hiding and pauses the hide countdown.
            override fun onTouchStart(seekBar: ProgressBarView) {
                isFloatToolBarShown = true
                isFloatToolBarEnabled = false
                (getDelayedActions()[REFRESH_FLOAT_TOOL_BAR] as DelayedAction?)?.pause()

            }

            override fun onSeek(seekBar: ProgressBarView, progress: Int) {
                seekAction.invoke(progress)
                // After the seek the hide countdown resumes and hiding is allowed again.
                isFloatToolBarShown = false
                isFloatToolBarEnabled = true
                (getDelayedActions()[REFRESH_FLOAT_TOOL_BAR] as DelayedAction?)?.resume()
                if (binding.messageLandProgressBar.isSeeking() == false) {
                    helper.updateTimeText(0, false, "")
                }
            }

            override fun onStartTimeChanged(seekBar: ProgressBarView, newStartTime: Int) {
                updatePlayProgress.invoke(newStartTime)
            }

            override fun onEndTimeText(seekBar: ProgressBarView, endTimeText: String) {
                helper.updateTimeText(0, false, "")
            }

        })
    }

    /**
     * For cloud images the range runs from today's local midnight for size seconds, ignoring
     * startTime and endTime: size 90 gives "00:00" to "01:30", size 3700 gives "00:00:00" to
     * "01:01:40", and touch is turned off. Otherwise the absolute times are used directly and only
     * the end label is set here; setProgressTime sets the start label.
     */
    fun setProgressRange(startTime: Long, endTime: Long, size: Long = 0, isCloudImage: Boolean = false) {
        if (isCloudImage) {
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            val dayStart = calendar.timeInMillis
            val endTimeLong = dayStart + size * 1000
            val startText = if (size < 3600) DateUtils.format(dayStart, "mm:ss") else DateUtils.format(dayStart, "HH:mm:ss")
            val endText = if (size < 3600) DateUtils.format(endTimeLong, "mm:ss") else DateUtils.format(endTimeLong, "HH:mm:ss")
            binding.messageLandProgressBar.setStartTimeText(startText)
            binding.messageLandProgressBar.setEndTimeText(endText)
            binding.messageLandProgressBar.setAbsoluteStartTime(calendar.timeInMillis)
            binding.messageLandProgressBar.setAbsoluteEndTime(calendar.timeInMillis + size * 1000)
            // This sits inside the cloud-image branch, so the value written is always false.
            binding.messageLandProgressBar.isTouchable = !isCloudImage
        } else {
            binding.messageLandProgressBar.setAbsoluteStartTime(startTime)
            binding.messageLandProgressBar.setAbsoluteEndTime(endTime)
            binding.messageLandProgressBar.setEndTimeText(DateUtils.format(endTime, "HH:mm:ss"))
        }
    }

    fun updatePlayIcon(isPlaying: Boolean) {
        helper.setPlayPauseAnimation(isPlaying, binding.ivPlay, binding.ivPlayani)
    }

    /**
     * Also clears the bar's progress, so it shows an untouchable empty bar.
     */
    fun disableProgressTouch() {
        binding.messageLandProgressBar.isTouchable = false
        resetProgressBar()
    }

    /**
     * Only pauses the auto-hide countdown; nothing is shown or hidden here.
     */
    fun refreshToolbar() {
        (getDelayedActions()[REFRESH_FLOAT_TOOL_BAR] as DelayedAction?)?.pause()
    }

    /**
     * Cloud images take playTime as seconds from midnight: 75 gives label "01:15" and progress 75,
     * written only when it differs. Otherwise playTime is seconds and startTime milliseconds:
     * startTime 1_000_000 with playTime 1_030 gives progress 30, and the label is playTime
     * formatted as HH:mm:ss.
     */
    fun setProgressTime(playTime: Long, startTime: Long, isCloudImage: Boolean = false) {
        if (isCloudImage) {
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            val time = calendar.timeInMillis + playTime * 1000
            val startText = if (playTime < 3600) DateUtils.format(time, "mm:ss") else DateUtils.format(time, "HH:mm:ss")
            binding.messageLandProgressBar.setStartTimeText(startText)
            val startProgress = playTime.toInt()
            if (startProgress != binding.messageLandProgressBar.progress) {
                binding.messageLandProgressBar.progress = startProgress
            }
        } else {
            binding.messageLandProgressBar.progress = ((playTime * 1000 - startTime) / 1000).toInt()
            binding.messageLandProgressBar.setStartTimeText(DateUtils.format(playTime * 1000, "HH:mm:ss"))
        }
    }

    /**
     * Full mode places the back button 12 dp from the edge; otherwise it follows a centred 16:9
     * picture from the display metrics and orientation, ignoring the status bar: landscape
     * 2400x1080 gives (2400-1920)/2 = 240 px plus 12 dp.
     */
    fun adjustBackButton(isFull: Boolean) {
        if (isFull) {
            binding.ivBack.setStartMargin(ScreenUtils.dpToPx(12f).toDouble())
        } else {
            val screenWidth = rootView.context.resources.displayMetrics.widthPixels
            val screenHeight = rootView.context.resources.displayMetrics.heightPixels.toDouble()
            val marginHorizontal = if (rootView.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                (screenWidth - screenHeight / 0.5625) / 2
            } else {
                (screenHeight - screenWidth / 0.5625) / 2
            }
            val margin = if (marginHorizontal < 0) 20.0 else marginHorizontal
            binding.ivBack.setStartMargin(margin + ScreenUtils.dpToPx(12f))
        }
    }

    fun resetProgressBar() {
        binding.messageLandProgressBar.resetProgress()
    }

    /**
     * A fresh lambda on each read; it reports whether the title bar is visible at the moment it is
     * called.
     */
    override val showConditionOld: () -> Boolean get() {
        return {
            isTitleVisible
        }
    }

    /**
     * Hides the same bars as the auto-hide finish, but without checking isFloatToolBarEnabled or
     * notifying floatToolBarCallback.
     */
    override val refreshActionOld: () -> Unit get() {
        return {
            isTitleVisible = false
            isWindowRadioVisible = false
            isLlLandFishEyeModeVisible = false
            isBottomBarVisible = false
            helper.setControlsVisible(false)
        }
    }

    /**
     * Slides the speed panel back; when it is already hidden setLandShown returns without
     * animating.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        setLandShown(false)
    }

    /**
     * Swallows exactly one back press after setIgnoreBackPress(false), then restores normal
     * handling.
     */
    override fun onBack() {
        if (ignoreBackPress == true) {
            super.onBack()
            return
        }

        ignoreBackPress = true
    }

    fun setIgnoreBackPress(flag: Boolean) {
        ignoreBackPress = flag
    }

    /**
     * One listener serves all eleven buttons, so it must tell them apart by the clicked view; the
     * fish-eye image and speed items are not included.
     */
    override fun setClickListener(listener: View.OnClickListener) {
        binding.ivPlay.setOnClickListener(listener)
        binding.ivSnap.setOnClickListener(listener)
        binding.ivRecord.setOnClickListener(listener)
        binding.ivLandMsgList.setOnClickListener(listener)
        binding.ivSpeed.setOnClickListener(listener)
        binding.ivBack.setOnClickListener(listener)
        binding.ivSound.setOnClickListener(listener)
        binding.ivBackward.setOnClickListener(listener)
        binding.ivForward.setOnClickListener(listener)
        binding.ivCollect.setOnClickListener(listener)
        binding.ivLandscapeWindowRadio.setOnClickListener(listener)
    }

    /**
     * The selection is stored before the list is replaced; the new callback replaces any earlier
     * one.
     */
    fun setSpeedOptions(selectedSpeed: Float, list: List<Float>, func: (Float) -> Unit) {
        speedAdapter.setSelectedSpeed(selectedSpeed)
        speedAdapter.replaceData(list)
        speedSelectListener = func
    }

    /**
     * Equivalent to assigning feedbackListener directly; both feedback click paths read that field
     * when clicked.
     */
    fun setOnFeedbackClickListener(listener: View.OnClickListener) {
        feedbackListener = listener
    }

    /**
     * Reads and writes ivSpeed's drawable level; a missing drawable reads as 0 and written values
     * lose their fraction.
     */
    private inner class ImageLevelHolder : SelectableHolder<Float> {

        override fun read(): Float
            = binding.ivSpeed.drawable?.level?.toFloat() ?: 0f
        override fun write(value: Float) {
                binding.ivSpeed.setImageLevel(value.toInt())
            }
    }

    /**
     * Forwards every get and set to the holder and ignores the owning object, so all properties
     * using one holder share its state.
     */
    private class ImageLevelDelegate(
        private var holder: SelectableHolder<Float>
    ) : ReadWriteProperty<Any?, Float> {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Float {
            return holder.read()
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
            holder.write(value)
        }

    }

    companion object {

        /**
         * Keys into getDelayedActions(); init stores the actions under these names and the other
         * methods fetch them with the same key and a nullable cast.
         */
        private const val REFRESH_FLOAT_TOOL_BAR = "RefreshFloatToolBar"

        private const val RECORD_FEEDBACK_VIEW = "RecordFeedBackView"

        /**
         * Starts with an empty mutable list that setSpeedOptions fills later.
         */
        private fun createSpeedAdapter() = LandSpeedListAdapter(R.layout.standard_media_message_item_land_speed_list, mutableListOf<Float>())
    }

}
