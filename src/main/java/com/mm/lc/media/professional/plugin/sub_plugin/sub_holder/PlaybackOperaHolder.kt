/*
 * Builds and drives the playback control panel for a recording, with a portrait bar and a
 * full-screen bar that mirror each other. Every button on both bars, including the generated ones,
 * reports to one shared click listener. setOperaItems turns one OperaItem list into at most three
 * generated buttons per bar. Later state setters find those buttons again through their element
 * ids, so they act only after setOperaItems has run. Two progress bars are fed from a RecordInfo
 * range and the current play time, and they send drags and progress back through operaListener. A
 * DelayedAction stored under "RefreshFloatToolBar" in the base class map shows and hides the
 * bottom layout and the floating toolbar, and some handlers here pause and resume it.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import Fk.LocalConfig
import appcontext.AppContextHolder
import delegates.ViewPropertyDelegates
import ui.ViewUtils
import base.BaseDialogView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.mm.lc.baseplaymodule.helper.DelayedAction
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.databinding.LcMessagePlayPopCommentLayoutBinding
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPluginRecordViewholderBinding
import com.mm.lc.media.professional.operasort.OperaItem
import com.mm.lc.media.professional.ui.ProgressBarObserver
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import com.mm.lc.media.professional.ui.SpeedImageView
import app.alarm5.PlayProgressListener
import screen.ScreenUtils
import dateutil.DateUtils
import java.util.Calendar

/**
 * Receives the shared click listener, the inflater and a parent group. The parent is used only to
 * give the inflated layout its layout params, and the layout is not attached to it.
 */
class PlaybackOperaHolder(
    plugin: View.OnClickListener,
    private val inflater: LayoutInflater,
    container: ViewGroup
) : BaseDialogView() {

    // 点击监听器
    private val clickListener = plugin
    /**
     * Inflated with attachToRoot false. The root initializer below reads it first, so inflation
     * happens while the object is being built rather than on some later call.
     */
    private val binding by lazy {
        ProfessionalMessagePlayPluginRecordViewholderBinding.inflate(
            inflater,
            container,
            false
        )
    }
    /**
     * Reading binding.root here forces the lazy inflation. Every findViewById in this class then
     * searches under this view, which also holds the generated buttons of both bars.
     */
    val root: ConstraintLayout = binding.root
    /**
     * Exposes the inflated root to BaseDialogView as the view it manages.
     */
    override val rootView: View get() = root
    /**
     * Binds the included comment popup from the already inflated layout. Its first access is in
     * init, where its buttons get their listeners.
     */
    private val commentBinding by lazy {
        LcMessagePlayPopCommentLayoutBinding.bind(binding.popCommentLayout.root)
    }
    //全屏操作栏的自定义按钮
    private val operaViews = mutableListOf<View>()

    private var feedbackListener: View.OnClickListener? = null
    /**
     * In diff mode this container is hidden here and again in setOperaContainerVisible, so no
     * later call can show it.
     */
    private val operaContainer: ViewGroup = root.findViewById(R.id.ll_oper)
    /**
     * Its visibility changes only through setMutiTrackVisible, which keeps it hidden while diff
     * mode is on.
     */
    private val muteTrackIcon: ImageView = root.findViewById(R.id.iv_muti_track)

    // 进度条是否为大的状态
    private var isBigMode = false

    // 录像的状态
    private var isRecording = false

    // 操作列表的监听器
    private var operaListener: PlayProgressListener? = null
    /**
     * Start margin in pixels for the full-screen buttons. Zero means it has not been computed yet,
     * and computeItemMargin uses that as its guard.
     */
    private var itemMargin = 0

    /**
     * Reading or writing this property reads or sets the visibility of the portrait progress bar
     * through the delegate.
     */
    var isPbPlaybackVerticalVisible: Boolean by ViewPropertyDelegates.visibility(binding.pbPlaybackVertical)

    /**
     * Order matters here. Listeners are wired before any generated button exists, and
     * computeItemMargin runs before any call to setOperaItems that needs itemMargin.
     */
    init {
        //绑定视图点击事件
        binding.backToTheLiveFullScreen.setOnClickListener(clickListener)
        binding.ivPlaybackFullScreen.setOnClickListener(clickListener)
        binding.ivLandFullScreen.setOnClickListener(clickListener)
        binding.ivSoundFullScreen.setOnClickListener(clickListener)
        binding.ivMoreFullScreen.setOnClickListener(clickListener)
        binding.ivMutiTrackFullScreen.setOnClickListener(clickListener)
        binding.ivPlayback.setOnClickListener(clickListener)
        // No generated speed button exists yet, so these lookups reach only views in the inflated
        // layout that already carry the SPEED ids.
        this.setSpeedLevel(1f)
        this.setSpeedEnabled(false)
        binding.ivSound.setOnClickListener(clickListener)
        binding.ivFullScreen.setOnClickListener(clickListener)
        binding.ivMore.setOnClickListener(clickListener)
        //设置延迟刷新操作栏和工具栏
        getDelayedActions()["RefreshFloatToolBar"] =
            DelayedAction(BaseDialogView.defaultHideDelay(), object : DelayedAction.DelayedCallback {

                // Hides the floating toolbar and the bottom layout. It then sets the portrait bar
                // back to the size stored by setBigMode, so a bar in big mode stays expanded after
                // hiding.
                override fun onHide() {
                    getFloatToolBarCallback()?.setVisible(false)
                    ViewUtils.hide(binding.portaitLiveBottomLayout)
                    setProgressBarExpanded(isBigMode())
                }

                //显示底部布局，并将进度条切换为大的状态
                override fun onShow() {
                    // Showing always expands the portrait bar, whatever isBigMode holds.
                    getFloatToolBarCallback()?.setVisible(true)
                    ViewUtils.show(binding.portaitLiveBottomLayout)
                    setProgressBarExpanded(true)
                }
            })
        // Portrait bar: dragging has no handlers, so only progress and start-time changes travel
        // upward. A null operaListener quietly drops them.
        binding.pbPlaybackVertical.setMProgressBarListener(object :
            RecordProgressBar.RecordProgressBarListener {
            override fun onDragStart(progressBar: ProgressBarObserver) {

            }

            override fun onDragStop(progressBar: ProgressBarObserver) {
            }

            //进度改变传递给上一层进行处理
            override fun onProgressChanged(progressBar: ProgressBarObserver, progress: Int) {
                // Hands the new progress value to the owner through the listener, which can seek
                // playback.
                operaListener?.playProgress(progress)
                updateTimeText(false)
            }

            override fun onStartTimeTextChanged(
                progressBar: ProgressBarObserver,
                startTimeText: String?
            ) {
                // A null start text is ignored. A non-null one is passed on together with whether
                // the user is touching the bar at that moment.
                if (startTimeText != null) {
                    updateTimeText(binding.pbPlaybackVertical.isTouch(), startTimeText)
                }
            }

            // Only the touch flag is passed here; the end text itself is not forwarded.
            override fun onEndTimeTextChanged(
                progressBar: ProgressBarObserver,
                endTimeText: String?
            ) {
                updateTimeText(false)
            }

            // The new start time goes to the listener's updateProgress, not to playProgress.
            override fun onStartTimeChanged(progressBar: ProgressBarObserver, newStartTime: Int) {
                operaListener?.updateProgress(newStartTime)
            }
        })
        // The full-screen bar differs from the portrait one. When a drag stops it pauses the
        // auto-hide action and asks the listener to stop play, and the next progress change
        // resumes the action and reports the position.
        binding.verticalToolBarFullScreen.setMProgressBarListener(object :
            RecordProgressBar.RecordProgressBarListener {
            override fun onDragStart(progressBar: ProgressBarObserver) {
            }

            override fun onDragStop(progressBar: ProgressBarObserver) {
                (getDelayedActions()["RefreshFloatToolBar"] as? DelayedAction)?.pause()
                // Runs after the pause on the line above, so the toolbar cannot hide itself while
                // the listener handles the stop.
                operaListener?.stopPlay()
            }

            override fun onProgressChanged(progressBar: ProgressBarObserver, progress: Int) {
                (getDelayedActions()["RefreshFloatToolBar"] as? DelayedAction)?.resume()
                // Runs after the DelayedAction has been resumed, so the hide timer is running
                // again as the seek is reported.
                operaListener?.playProgress(progress)
                updateTimeText(false)
            }

            override fun onStartTimeTextChanged(
                progressBar: ProgressBarObserver,
                startTimeText: String?
            ) {
                if (startTimeText != null) {
                    // Uses the full-screen bar's own touch state, not the portrait bar's.
                    updateTimeText(binding.verticalToolBarFullScreen.isTouch(), startTimeText)
                }
            }

            override fun onEndTimeTextChanged(
                progressBar: ProgressBarObserver,
                endTimeText: String?
            ) {
                updateTimeText(false)
            }

            override fun onStartTimeChanged(progressBar: ProgressBarObserver, newStartTime: Int) {
                // Start-time changes from this bar reach the same updateProgress callback as the
                // portrait bar's.
                operaListener?.updateProgress(newStartTime)
            }
        })

        // The cancel button and the part-two button of the popup share the main click listener.
        // setCommentTextEnabled controls whether part two can be pressed.
        commentBinding.popCancel.setOnClickListener(clickListener)
        commentBinding.popPart2.setOnClickListener(clickListener)
        binding.ivMutiTrack.setOnClickListener(clickListener)
        // The two multi-track buttons start in opposite selected states: portrait unselected,
        // full-screen selected.
        binding.ivMutiTrack.isSelected = false
        binding.ivMutiTrackFullScreen.isSelected = true
        // The collect button's visibility follows LocalConfig's test-server flag. At this point it
        // only reaches views that already exist with the COLLECT ids.
        setCollectVisible(LocalConfig.get().isTestServer())
        // Must come before setOperaItems, because addFullScreenOperaViews reads itemMargin as the
        // start margin of each full-screen button.
        computeItemMargin()
        val isDiff = MediaCommonDiffHolder.getMediaCommonDiff().isDiffEnabled()

        // In diff mode the operation container and the multi-track icon start hidden. Their
        // setters check the same flag, so they stay hidden afterwards.
        if (isDiff) {
            ViewUtils.setVisible(operaContainer, false)
            setMutiTrackVisible(false)
        }
    }

    /**
     * Both progress-bar listeners call this with the bar's touch state. Only start-time changes
     * pass a text; every other call uses the empty default.
     */
    fun updateTimeText(isVisible: Boolean, timeStr: String = "") {

    }

    /**
     * Only stored here. onHide reads it to decide whether the portrait bar stays expanded once the
     * bottom layout is hidden.
     */
    fun setBigMode(mode: Boolean) {
        isBigMode = mode
    }

    fun isBigMode(): Boolean {
        return isBigMode
    }

    /**
     * Receives playProgress, updateProgress and stopPlay from both progress bars. Passing null
     * makes those events go nowhere.
     */
    fun setOperaListener(l: PlayProgressListener?) {
        operaListener = l
    }

    fun getOperaListener(): PlayProgressListener? {
        return operaListener
    }

    fun setFeedbackListener(m: View.OnClickListener?) {
        feedbackListener = m
    }

    /**
     * Reflects the last value passed to setRecording.
     */
    fun isRecording(): Boolean {
        return isRecording
    }

    /**
     * Resizes only the portrait bar; the full-screen bar is left as it is.
     */
    fun setProgressBarExpanded(isBig: Boolean) {
        binding.pbPlaybackVertical.setProgressBarStatus(isBig)

    }

    /**
     * Applies to both bars. setRecording also sets touchability, so whichever of the two methods
     * ran last decides.
     */
    fun setProgressTouchable(canTouch: Boolean) {
        binding.pbPlaybackVertical.setTouchable(canTouch)
        binding.verticalToolBarFullScreen.setTouchable(canTouch)
    }

    /**
     * Adds nothing to the base class's release.
     */
    override fun release() {
        super.release()
    }

    // 设置栏目的操作
    fun setOperaItems(
        customOperaList: List<OperaItem>,
        supportDownload: Boolean,
        supportClip: Boolean,
        supportSpeed: Boolean,
        supportCollect: Boolean,
        isImageCloud: Boolean,
        supportRecord: Boolean,
        supportCapture: Boolean,
        supportLast8: Boolean,
        supportNext8: Boolean,
    ) {
        // Full-screen buttons are built first, from the same list but with only the download, clip
        // and speed flags. For example, take [COLLECT, SPEED, DOWNLOAD, CLIP] with supportCollect
        // false and every other flag true. Portrait gets SPEED, DOWNLOAD and CLIP. Full-screen
        // gets COLLECT, SPEED and DOWNLOAD, and CLIP is cut by the limit of three.
        addFullScreenOperaViews(customOperaList, supportDownload, supportClip, supportSpeed)
        // Clears earlier portrait buttons, so calling this again replaces the bar instead of
        // adding to it.
        binding.llCustomBtns.removeAllViews()
        customOperaList.forEach {
            // return@forEach skips to the next item rather than stopping the loop. Once three
            // buttons are added, every remaining item is visited and skipped.
            if (binding.llCustomBtns.childCount >= 3) {
                return@forEach
            }
            // Each flagged branch leaves early when its flag is false, so an unsupported item
            // never takes one of the three slots.
            val view = when (it) {
                OperaItem.SPEED -> {
                    if (!supportSpeed) {
                        return@forEach
                    }
                    // The speed button starts at level 1 and disabled; setSpeedEnabled and
                    // setSpeedLevel change it later by id.
                    SpeedImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // Portrait buttons use a fixed 15dp margin, while full-screen buttons
                            // use the computed itemMargin.
                            marginStart = ScreenUtils.dp(15f)
                        }
                        setImageResource(it.drawableSelector)
                        setImageLevel(1f)
                        isEnabled = false
                    }
                }

                OperaItem.DOWNLOAD -> {
                    if (!supportDownload) {
                        return@forEach
                    }
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = ScreenUtils.dp(15f)
                        }

                        setImageResource(it.drawableSelector)
                    }
                }


                OperaItem.CLIP -> {
                    if (!supportClip) {
                        return@forEach
                    }
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = ScreenUtils.dp(15f)
                        }
                        setImageResource(it.drawableSelector)
                    }
                }

                OperaItem.COLLECT -> {
                    if (!supportCollect) {
                        return@forEach
                    }
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = ScreenUtils.dp(15f)
                        }
                        setImageResource(it.drawableSelector)
                    }
                }

                OperaItem.RECORD -> {
                    if (!supportRecord) {
                        return@forEach
                    }
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = ScreenUtils.dp(15f)
                        }
                        setImageResource(it.drawableSelector)
                    }
                }

                OperaItem.CAPTURE -> {
                    if (!supportCapture) {
                        return@forEach
                    }
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = ScreenUtils.dp(15f)
                        }
                        setImageResource(it.drawableSelector)
                    }
                }

                OperaItem.LAST_8 -> {
                    if (!supportLast8) {
                        return@forEach
                    }
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = ScreenUtils.dp(15f)
                        }
                        setImageResource(it.drawableSelector)
                    }
                }

                OperaItem.NEXT_8 -> {
                    if (!supportNext8) {
                        return@forEach
                    }
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = ScreenUtils.dp(15f)
                        }
                        setImageResource(it.drawableSelector)
                    }
                }

                else -> {
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = ScreenUtils.dp(15f)
                        }
                        setImageResource(it.drawableSelector)
                    }
                }

            }
            // The id is how the state setters below find this view again. Its full-screen twin
            // uses elementFullScreenId instead.
            view.id = it.elementId

            binding.llCustomBtns.addView(view)
            // Every generated button shares the one listener, which has to tell them apart by view
            // id.
            view.setOnClickListener(clickListener)
        }
    }

    /**
     * Diff mode always hides the container, but the portrait progress bar still follows the
     * visible argument.
     */
    fun setOperaContainerVisible(visible: Boolean) {
        val isDiff = MediaCommonDiffHolder.getMediaCommonDiff().isDiffEnabled()
        if (isDiff) {
            ViewUtils.setVisible(operaContainer, false)
        } else {
            ViewUtils.setVisible(operaContainer, visible)
        }
        ViewUtils.setVisible(binding.pbPlaybackVertical, visible)
    }

    /**
     * Same diff rule as the operation container: while diff mode is on, the icon stays hidden
     * whatever value is passed.
     */
    fun setMutiTrackVisible(visible: Boolean) {
        val isDiff = MediaCommonDiffHolder.getMediaCommonDiff().isDiffEnabled()
        if (isDiff) {
            ViewUtils.setVisible(muteTrackIcon, false)
        } else {
            ViewUtils.setVisible(muteTrackIcon, visible)
        }
    }

    /**
     * Mode 0 shows the full-screen operator and hides the portrait container, the full-screen
     * button, the multi-track icon and, through setOperaContainerVisible, the portrait progress
     * bar. Any other value does the opposite.
     */
    fun setScreenMode(mode: Int) {
        if (mode == 0) {
            setOperaContainerVisible(false)
            ViewUtils.setVisible(binding.ivFullScreen, false)
            setMutiTrackVisible(false)
            setOperatorFullScreenVisible(true)
        } else {
            setOperaContainerVisible(true)
            ViewUtils.setVisible(binding.ivFullScreen, true)
            setMutiTrackVisible(true)
            setOperatorFullScreenVisible(false)
        }
    }

    fun setOperatorFullScreenVisible(visible: Boolean) {
        ViewUtils.setVisible(binding.operatorFullScreen, visible)
    }

    /**
     * Like most setters here, this changes the portrait and the full-screen copy together, so the
     * two bars stay in the same state.
     */
    fun setSoundSelected(b: Boolean) {
        binding.ivSound.isSelected = b
        binding.ivSoundFullScreen.isSelected = b
    }

    fun setSoundEnabled(b: Boolean) {
        binding.ivSound.isEnabled = b
        binding.ivSoundFullScreen.isEnabled = b

    }

    fun setSoundVisible(b: Boolean) {
        ViewUtils.setVisible(binding.ivSound, b)
        ViewUtils.setVisible(binding.ivSoundFullScreen, b)
    }

    /**
     * Changes only the portrait full-screen button.
     */
    fun setFullScreenVisible(b: Boolean) {
        ViewUtils.setVisible(binding.ivFullScreen, b)
    }

    /**
     * Sets the image of the portrait play button only. The full-screen play button changes only
     * through setPlaySelected and setPlayEnabled.
     */
    fun setPlayImageResource(id: Int) {
        binding.ivPlayback.setImageResource(id)
    }


    fun setMoreEnabled(b: Boolean) {
        binding.ivMore.isEnabled = b
        binding.ivMoreFullScreen.isEnabled = b
    }

    fun setMoreVisible(b: Boolean) {
        ViewUtils.setVisible(binding.ivMore, b)
        ViewUtils.setVisible(binding.ivMoreFullScreen, b)
    }

    fun setPlayEnabled(b: Boolean) {
        binding.ivPlayback.isEnabled = b
        binding.ivPlaybackFullScreen.isEnabled = b
    }

    fun setPlaySelected(b: Boolean) {
        binding.ivPlayback.isSelected = b
        binding.ivPlaybackFullScreen.isSelected = b
    }



    /**
     * A null record zeroes the portrait progress. For TYPE_CLOUD_IMAGE the range starts at local
     * midnight today and lasts size seconds; with size 90 the end is midnight plus 90000 ms. Any
     * other type uses startTime and endTime as they are.
     */
    fun updateAbsoluteTimeRange(recordInfo: RecordInfo?) {
        recordInfo?.let {
            if (recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") {//为图片通道的云录像
                val currentDate = Calendar.getInstance()

                currentDate.set(Calendar.HOUR_OF_DAY, 0)           // 设置小时为0（24小时制）
                currentDate.set(Calendar.MINUTE, 0)                // 设置分钟为0
                currentDate.set(Calendar.SECOND, 0)
                binding.pbPlaybackVertical.setAbsoluteStartTime(currentDate.timeInMillis)
                binding.pbPlaybackVertical.setAbsoluteEndTime(currentDate.timeInMillis + (recordInfo.size) * 1000)

            } else {
                binding.pbPlaybackVertical.setAbsoluteStartTime(it.startTime)
                binding.pbPlaybackVertical.setAbsoluteEndTime(it.endTime)

            }
        } ?: binding.pbPlaybackVertical.setProgress(0)
        // Always runs, so a null record also resets the full-screen bar.
        updateTimeRange(recordInfo)

    }

    /**
     * Same range rules for the full-screen bar, plus its labels. For cloud-image records both
     * labels come from the midnight-based times, using mm:ss when size is under 3600 and HH:mm:ss
     * otherwise; size 600 gives an end of midnight plus 600000 ms with mm:ss.
     */
    private fun updateTimeRange(recordInfo: RecordInfo?) {
        recordInfo?.let {
            // 设置起始时间
            if (recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") {//为图片通道的云录像
                val currentDate = Calendar.getInstance()
                currentDate.set(Calendar.HOUR_OF_DAY, 0)           // 设置小时为0（24小时制）
                currentDate.set(Calendar.MINUTE, 0)               // 设置分钟为0
                currentDate.set(Calendar.SECOND, 0)                // 设置秒为0
                val end_time = currentDate.timeInMillis + (recordInfo.size) * 1000
                // Both labels use the same pattern choice, so start and end always share one
                // format.
                val time_formatted =
                    if (recordInfo.size < 3600) {
                        DateUtils.format(
                            currentDate.timeInMillis,
                            "mm:ss"
                        )
                    } else {
                        DateUtils.format(
                            currentDate.timeInMillis,
                            "HH:mm:ss"
                        )
                    }
                val end_time_formatted =
                    if (recordInfo.size < 3600) {
                        DateUtils.format(
                            end_time,
                            "mm:ss"
                        )
                    } else {
                        DateUtils.format(
                            end_time,
                            "HH:mm:ss"
                        )
                    }
                binding.verticalToolBarFullScreen.setStartTimeText(time_formatted)
                // 设置结束时间
                binding.verticalToolBarFullScreen.setEndTimeText(
                    end_time_formatted
                )
                // The end is computed again with the same formula that gave end_time above.
                binding.verticalToolBarFullScreen.setAbsoluteStartTime(currentDate.timeInMillis)
                binding.verticalToolBarFullScreen.setAbsoluteEndTime(currentDate.timeInMillis + (recordInfo.size) * 1000)

            } else {
                // For other records only the end label is set here. The start label is written
                // later by updateFullScreenProgress.
                val time_formatted = DateUtils.format(
                    it.endTime,
                    "HH:mm:ss"
                )
                binding.verticalToolBarFullScreen.setEndTimeText(time_formatted)
                binding.verticalToolBarFullScreen.setAbsoluteStartTime(it.startTime)
                binding.verticalToolBarFullScreen.setAbsoluteEndTime(it.endTime)
            }
        } ?: run {
            // Runs only when recordInfo is null.
            binding.verticalToolBarFullScreen.reset()
        }
    }

    // 更新状态
    fun updateProgress(currentTime: Long, recordInfo: RecordInfo) {
        // 更新竖屏进度条
        if (recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") {
            // For cloud-image records currentTime is used directly as the progress value. The bar
            // is written only when the value differs from getTimeProgress.
            val absoluteInt = currentTime.toInt()
            if (absoluteInt != getTimeProgress()) {
                binding.pbPlaybackVertical.setProgress(absoluteInt)
            }
        } else {
            // currentTime is multiplied by 1000 before startTime is subtracted, so it is treated
            // as seconds and startTime as milliseconds. With currentTime 1000 and startTime 940000
            // the progress is (1000000 - 940000) / 1000 = 60.
            binding.pbPlaybackVertical.setProgress(((currentTime * 1000 - recordInfo.startTime) / 1000).toInt())
        }
        // 更新全屏进度条
        updateFullScreenProgress(currentTime, recordInfo)
    }

    // 设置录像是否可用的状态
    fun setRecording(recording: Boolean) {
        // Recording blocks dragging on both bars and overrides any earlier setProgressTouchable
        // call.
        isRecording = recording
        val pb = binding.pbPlaybackVertical
        // 如果正在录像，则禁止拖动进度条
        pb.setTouchable(!isRecording)
        // Also passes the recording flag to the bar itself.
        pb.setRecording(isRecording)
        // 全屏进度条同样处理
        binding.verticalToolBarFullScreen.setTouchable(!isRecording)
        binding.verticalToolBarFullScreen.setRecording(isRecording)
    }

    // 设置录像的禁用状态
    fun setRecordEnabled(enable: Boolean) {
        // These lookups find a view only after setOperaItems has created one with this id. When
        // the item was filtered out or cut by the limit, the safe call does nothing.
        root.findViewById<ImageView>(OperaItem.RECORD.elementId)?.isEnabled = enable
        root.findViewById<ImageView>(OperaItem.RECORD.elementFullScreenId)?.isEnabled = enable
    }

    fun setCollectEnabled(enable: Boolean) {
        // Like the record setters, this affects only collect buttons that exist under either id.
        root.findViewById<ImageView>(OperaItem.COLLECT.elementId)?.isEnabled = enable
        root.findViewById<ImageView>(OperaItem.COLLECT.elementFullScreenId)?.isEnabled = enable
    }

    //收藏按钮可见性
    fun setCollectVisible(enable: Boolean) {
        // Each copy is looked up on its own, so a collect button present on only one bar is still
        // updated.
        val imageView_A =
            root.findViewById<ImageView>(OperaItem.COLLECT.elementId)
        imageView_A?.let {
            ViewUtils.setVisible(imageView_A, enable)
        }
        val imageView_B =
            root.findViewById<ImageView>(OperaItem.COLLECT.elementFullScreenId)
        imageView_B?.let {
            ViewUtils.setVisible(imageView_B, enable)
        }
    }

    //设置下载的选中状态
    fun setDownloadSelected(enable: Boolean) {
        // The selected state lets the icon selector show the download as active on both bars.
        root.findViewById<ImageView>(OperaItem.DOWNLOAD.elementId)?.isSelected = enable
        root.findViewById<ImageView>(OperaItem.DOWNLOAD.elementFullScreenId)?.isSelected = enable
    }

    //设置下载的可用状态
    fun setDownloadEnabled(enable: Boolean) {
        root.findViewById<ImageView>(OperaItem.DOWNLOAD.elementId)?.isEnabled = enable
        root.findViewById<ImageView>(OperaItem.DOWNLOAD.elementFullScreenId)?.isEnabled = enable
    }

    //设置Record的选中状态
    fun setRecordSelected(enable: Boolean) {
        // Changes the selected state of the record buttons on both bars together.
        root.findViewById<ImageView>(OperaItem.RECORD.elementId)?.isSelected = enable
        root.findViewById<ImageView>(OperaItem.RECORD.elementFullScreenId)?.isSelected = enable
    }

    /**
     * The lookup is typed as SpeedImageView, because only the speed branches create that class for
     * these ids.
     */
    fun setSpeedLevel(level: Float) {
        root.findViewById<SpeedImageView>(OperaItem.SPEED.elementId)?.setImageLevel(level)
        root.findViewById<SpeedImageView>(OperaItem.SPEED.elementFullScreenId)?.setImageLevel(level)
    }

    fun setSpeedEnabled(enable: Boolean) {
        root.findViewById<SpeedImageView>(OperaItem.SPEED.elementId)?.isEnabled = enable
        root.findViewById<SpeedImageView>(OperaItem.SPEED.elementFullScreenId)?.isEnabled = enable
    }

    /**
     * A null text id leaves the text already shown. The popup's visibility is set before any text
     * changes.
     */
    fun setCommentContent(
        visible: Boolean,
        part1TextId: Int?,
        part2TextId: Int?,
        showCancelButton: Boolean
    ) {
        ViewUtils.setVisible(commentBinding.root, visible)
        if (part1TextId != null) {
            commentBinding.popPart1.setText(part1TextId)
        }
        if (part2TextId != null) {
            commentBinding.popPart2.setText(part2TextId)
        }
        ViewUtils.setVisible(commentBinding.popCancel, showCancelButton)
    }

    fun setCommentVisible(visible: Boolean) {
        ViewUtils.setVisible(commentBinding.root, visible)
    }

    /**
     * Uses color c10 when enabled and c43 when disabled, set just before enabling or disabling
     * part two.
     */
    fun setCommentTextEnabled(enabled: Boolean) {
        commentBinding.popPart2.setTextColor(
            root.context.resources.getColor(
                if (enabled) {
                    R.color.c10
                } else {
                    R.color.c43
                }
            )
        )
        commentBinding.popPart2.isEnabled = enabled
    }

    fun setClipEnabled(enabled: Boolean) {
        // The edit-button setters below all follow the same pattern: both ids are looked up, and
        // each missing view is skipped.
        root.findViewById<ImageView>(OperaItem.CLIP.elementId)?.isEnabled = enabled
        root.findViewById<ImageView>(OperaItem.CLIP.elementFullScreenId)?.isEnabled = enabled
    }

    fun setCaptureEnabled(enabled: Boolean) {
        root.findViewById<ImageView>(OperaItem.CAPTURE.elementId)?.isEnabled = enabled
        root.findViewById<ImageView>(OperaItem.CAPTURE.elementFullScreenId)?.isEnabled = enabled
    }

    fun setLast8Enabled(enabled: Boolean) {
        root.findViewById<ImageView>(OperaItem.LAST_8.elementId)?.isEnabled = enabled
        root.findViewById<ImageView>(OperaItem.LAST_8.elementFullScreenId)?.isEnabled = enabled
    }

    fun setNext8Enabled(enabled: Boolean) {
        root.findViewById<ImageView>(OperaItem.NEXT_8.elementId)?.isEnabled = enabled
        root.findViewById<ImageView>(OperaItem.NEXT_8.elementFullScreenId)?.isEnabled = enabled
    }

    /**
     * true, or null while the bottom layout is hidden, resumes the DelayedAction and changes
     * nothing else. false, or null while it is shown, hides the layout, shrinks the portrait bar
     * and hides the floating toolbar, leaving the action paused. This method never shows the
     * layout itself.
     */
    fun setPortraitBottomVisible(visible: Boolean? = null) {
        // 暂停全屏工具栏的延迟刷新
        (getDelayedActions()["RefreshFloatToolBar"] as? DelayedAction)?.pause()
        // The DelayedAction was paused just above; this branch resumes it before returning.
        if (visible == true || (visible == null && !ViewUtils.isShown(binding.portaitLiveBottomLayout))) {
            // 不需要隐藏底部工具栏时，恢复 DelayedAction 逻辑
            (getDelayedActions()["RefreshFloatToolBar"] as? DelayedAction)?.resume()
            return
        }
        // 隐藏竖屏的底部工具栏
        ViewUtils.hide(binding.portaitLiveBottomLayout)
        // 进度条切换为小的状态
        setProgressBarExpanded(false)
        // 隐藏悬浮工具栏
        getFloatToolBarCallback()?.setVisible(false)

    }

    //全屏操作栏，使用与竖屏操作栏相同的数据
    private fun addFullScreenOperaViews(
        items: List<OperaItem>,
        isDownload: Boolean,
        isClip: Boolean,
        isSpeed: Boolean,
    ) {
        // operaViews keeps what the last call inserted, so only those views are removed and the
        // layout's fixed buttons stay in place.
        operaViews.forEach {
            binding.operatorContentFullScreen.removeView(it)
        }
        operaViews.clear()
        items.forEach {
            // The limit here counts operaViews, which was cleared just above, so it is separate
            // from the portrait limit.
            if (operaViews.size >= 3) {
                return@forEach
            }
            // Only speed, download and clip are checked against flags here; every other item is
            // kept.
            val view = when (it) {
                OperaItem.SPEED -> {
                    if (!isSpeed) {
                        return@forEach
                    }
                    SpeedImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = itemMargin
                        }
                        setImageResource(it.drawableSelector)
                        setImageLevel(1f)
                        isEnabled = false
                    }
                }

                OperaItem.DOWNLOAD -> {
                    if (!isDownload) {
                        return@forEach
                    }
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = itemMargin
                        }

                        setImageResource(it.drawableSelector)
                    }
                }

                OperaItem.CLIP -> {
                    if (!isClip) {
                        return@forEach
                    }
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = itemMargin
                        }
                        setImageResource(it.drawableSelector)
                    }
                }

                else -> {
                    ImageView(AppContextHolder.get()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = itemMargin
                        }
                        setImageResource(it.drawableSelector)
                    }
                }
            }
            // The full-screen id keeps this view apart from its portrait twin when setters search
            // root.
            view.id = it.elementFullScreenId
            operaViews.add(view)
            view.setOnClickListener(clickListener)
        }
        // Inserting at index + 1 keeps the list order after the container's first child; three
        // views land at positions 1, 2 and 3.
        operaViews.forEachIndexed { index, view ->
            binding.operatorContentFullScreen.addView(view, index + 1)
        }
        // The fixed more and multi-track buttons get the same margin, so they are spaced like the
        // generated ones.
        ViewUtils.setMargins(binding.ivMoreFullScreen, itemMargin, 0, 0, 0)
        ViewUtils.setMargins(binding.ivMutiTrackFullScreen, itemMargin, 0, 0, 0)
    }


    // 更新全屏进度条
    private fun updateFullScreenProgress(currentTime: Long, recordInfo: RecordInfo) {
        // For cloud-image records the label is midnight plus currentTime seconds, using mm:ss when
        // currentTime is under 3600 and HH:mm:ss otherwise. The progress is written only when it
        // differs from the inner time_progressbar.
        if (recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") {
            val currentDate = Calendar.getInstance()
            currentDate.set(Calendar.HOUR_OF_DAY, 0) // 设置小时为0（24小时制）
            currentDate.set(Calendar.MINUTE, 0) // 设置分钟为0
            currentDate.set(Calendar.SECOND, 0) // 设置秒为0
            // currentTime is treated as a number of seconds after midnight here.
            val absoluteTime = currentDate.timeInMillis + (currentTime * 1000)
            // 格式化时间
            val timeFormatted = if (currentTime < 3600) {
                DateUtils.format(absoluteTime, "mm:ss")
            } else {
                DateUtils.format(absoluteTime, "HH:mm:ss")
            }
            // This is where the start label for cloud-image records is updated.
            binding.verticalToolBarFullScreen.setStartTimeText(timeFormatted)
            val absoluteInt = currentTime.toInt()
            if (absoluteInt != binding.verticalToolBarFullScreen.findViewById<RecordProgressBar>(R.id.time_progressbar).progress) {
                binding.verticalToolBarFullScreen.setProgress(absoluteInt)
            }
        } else {
            // 格式化时间
            val absoluteTime = currentTime * 1000
            // Other records format currentTime * 1000 as an absolute time. Progress is the number
            // of seconds since startTime, computed the same way as on the portrait bar.
            val timeFormatted = DateUtils.format(
                absoluteTime,
                "HH:mm:ss"
            )
            binding.verticalToolBarFullScreen.setStartTimeText(timeFormatted)
            binding.verticalToolBarFullScreen.setProgress(
                ((absoluteTime - recordInfo.startTime) / 1000).toInt()
            )
        }
    }

    /**
     * Divides the space left after 40dp of padding on each side and five 30dp items by five. If dp
     * gives 120 and 90 on a 1080-pixel-wide screen, the margin is (1080 - 120 - 120 - 450) / 5 =
     * 78, with integer division. The zero guard makes it run only once, unless the result is
     * itself 0.
     */
    private fun computeItemMargin() {
        if (itemMargin == 0) {
            val recordOperaPaddingStart = ScreenUtils.dp(40f)
            val recordOperaPaddingEnd = ScreenUtils.dp(40f)
            val itemWidth = ScreenUtils.dp(30f)
            val itemNum = 5
            val screenWith = root.context.resources.displayMetrics.widthPixels
            itemMargin = (screenWith - recordOperaPaddingStart - recordOperaPaddingEnd - itemWidth * itemNum) / itemNum;
        }
    }

    /**
     * Reads the inner record_time_progressbar of the portrait bar. updateProgress compares against
     * this value to skip writes that would change nothing.
     */
    fun getTimeProgress(): Int {
        return binding.pbPlaybackVertical.findViewById<RecordProgressBar>(R.id.record_time_progressbar).progress
    }

    companion object
}
