/*
 * Builds and drives a playback control panel whose buttons, comment strip and two progress bars (a
 * portrait vertical bar and a full-screen bar) come from one inflated layout binding, with every
 * button sending clicks to the single listener passed to the constructor. Playback state reaches
 * the panel through setters such as setTimeRange and setPlayProgress, which write to both bars.
 * Drag events from either bar go back out through the PlayProgressListener set with setListener.
 * Each OperaItem button can exist twice, once under elementId in the portrait row and once under
 * elementFullScreenId in the full-screen bar, so most per-item setters look up both ids and skip
 * whichever copy is absent. A delayed action stored under the key "RefreshFloatToolBar" shows and
 * hides the bottom layout, and setOperaItems rebuilds the custom buttons. In cloud-image mode,
 * times are seconds counted from today's local midnight instead of absolute epoch values.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import appcontext.AppContextHolder
import ui.ViewUtils
import base.BaseDialogView
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.mm.lc.baseplaymodule.helper.DelayedAction
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.databinding.ProfessionalPlayPluginMessageViewholderBinding
import com.mm.lc.media.professional.operasort.OperaItem
import com.mm.lc.media.professional.ui.PlaybackVerticalProgressBar
import com.mm.lc.media.professional.ui.PlaybackVerticalProgressBarNew
import com.mm.lc.media.professional.ui.ProgressBarObserver
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import com.mm.lc.media.professional.ui.SpeedImageView
import app.alarm5.PlayProgressListener
import screen.ScreenUtils
import dateutil.DateUtils
import java.util.Calendar
import kotlin.math.min

class DetailMessageHolder(
    plugin: View.OnClickListener,
    inflater: LayoutInflater,
    container: ViewGroup?
) : BaseDialogView() {

    /**
     * All buttons share this listener, including the custom buttons created later in
     * setOperaItems, so the receiver must tell clicks apart by view id.
     */
    private val clickListener: View.OnClickListener = plugin

    /**
     * Although it is lazy, the binding is inflated during construction, because the initializer of
     * root below calls getBinding().
     */
    private val lazyBinding: ProfessionalPlayPluginMessageViewholderBinding by lazy {
        ProfessionalPlayPluginMessageViewholderBinding.inflate(inflater, container, false)
    }

    fun getBinding(): ProfessionalPlayPluginMessageViewholderBinding = lazyBinding

    /**
     * The view fields below are initialized from root, so they must stay declared after it; Kotlin
     * runs property initializers in declaration order.
     */
    private val root: ConstraintLayout = getBinding().root
    fun getRoot5(): ConstraintLayout = root

    /**
     * Size the vertical bar goes back to when the floating toolbar hides; showing the toolbar
     * always forces the big size.
     */
    private var progressBarBig = false

    /**
     * When false, the next onRelease call is skipped once and the flag is reset to true.
     */
    private var ready = true
    private val playButton: ImageView = root.findViewById(R.id.iv_playback)
    private val soundButton: ImageView = root.findViewById(R.id.iv_sound)
    private val fullScreenButton: ImageView = root.findViewById(R.id.iv_full_screen)
    private val moreButton: ImageView = root.findViewById(R.id.iv_more)
    private val moreFullScreenButton: ImageView = root.findViewById(R.id.iv_more_full_screen)
    private val commentPart2: TextView = root.findViewById(R.id.pop_comment_part2)
    private val commentPart1: TextView = root.findViewById(R.id.pop_comment_part1)
    private val cancelButton: ImageView = root.findViewById(R.id.pop_cancel)
    private val downloadImage: ImageView = root.findViewById(R.id.iv_imagedownload)
    private val commentLayout: ViewGroup = root.findViewById(R.id.pop_comment_message_layout)
    private val verticalProgressBar: PlaybackVerticalProgressBarNew = root.findViewById(R.id.pb_playback_vertical)
    private val fullScreenProgressBar: PlaybackVerticalProgressBar = root.findViewById(R.id.vertical_tool_bar_full_screen)
    private val curTimeText: TextView = root.findViewById(R.id.tv_cur_time)
    private val operLayout: ViewGroup = root.findViewById(R.id.ll_oper)
    private val multiTrackButton: ImageView = root.findViewById(R.id.iv_muti_track)
    private val bottomLayout: ViewGroup = root.findViewById(R.id.portait_live_bottom_layout)

    private var listener: PlayProgressListener? = null
    private var recording = false

    /**
     * Image views this class created and inserted into the full-screen operator bar; they are kept
     * so the next addOperaViews call can remove exactly these views.
     */
    private val customViews: MutableList<View> = mutableListOf()
    /**
     * Zero means "not computed yet"; computeItemMargin fills it in, and addOperaViews uses it as
     * the start margin in the full-screen bar.
     */
    private var itemMargin = 0


    /**
     * Runs only once per instance unless the result was zero. The shorter display side is used so
     * the spacing does not depend on orientation.
     */
    fun computeItemMargin() {
        if (itemMargin != 0) {
            return
        }
        val minWidth = min(
            root.context.resources.displayMetrics.widthPixels,
            root.context.resources.displayMetrics.heightPixels
        )

        // Spacing left for five 30dp buttons between two 40dp paddings on the shorter screen side
        val restWidth = minWidth - ScreenUtils.dp2px(40f) - ScreenUtils.dp2px(30f) * 5 - ScreenUtils.dp2px(40f)
        // Example: if the shorter side is 1080px and dp2px gives 120 for 40dp and 90 for 30dp,
        // then restWidth is 1080 − 120 − 450 − 120 = 390, and itemMargin is 78.
        itemMargin = restWidth / 5
    }

    init {
        getBinding().backToLiveFullScreen.setOnClickListener(plugin)
        getBinding().ivPlaybackFullScreen.setOnClickListener(plugin)
        getBinding().ivLandFullScreen.setOnClickListener(plugin)
        getBinding().ivSoundFullScreen.setOnClickListener(plugin)
        getBinding().ivMoreFullScreen.setOnClickListener(plugin)
        getBinding().ivMutiTrackFullScreen.setOnClickListener(plugin)
        getBinding().ivImageDownload.setOnClickListener(plugin)

        playButton.setOnClickListener(plugin)
        // These two calls reach only speed views that already exist in the inflated layout; speed
        // views created later in setOperaItems set the same level 1 and disabled state themselves.
        setSpeedLevel(1f)
        setSpeedEnabled(false)
        soundButton.setOnClickListener(plugin)
        fullScreenButton.setOnClickListener(plugin)
        moreButton.setOnClickListener(plugin)
        commentPart2.setOnClickListener(plugin)
        // The key must match the one looked up in updateFloatToolBar; otherwise the cast there
        // yields null and the toolbar never shows.
        getDelayedActions()["RefreshFloatToolBar"] =
            DelayedAction(BaseDialogView.defaultHideDelay(), object : DelayedAction.DelayedCallback {
                override fun onHide() {
                    // The hide path mirrors the hide branch of updateFloatToolBar: it restores the
                    // stored bar size and reports the toolbar as hidden.
                    ViewUtils.hide(bottomLayout)
                    setProgressBarStatus(progressBarBig)
                    getFloatToolBarCallback()?.onFloatToolBarVisibilityChanged(showFloat = false)
                }

                override fun onShow() {
                    ViewUtils.show(bottomLayout)
                    // In simple UI the operator row and multi-track button stay hidden even while
                    // the bottom layout is shown.
                    if (MediaCommonDiffHolder.getMediaCommonDiff().isSimpleUi()) {
                        ViewUtils.setVisible(operLayout, false)
                        setMultiTrackVisible(false)
                    }
                    setProgressBarStatus(true)
                    getFloatToolBarCallback()?.onFloatToolBarVisibilityChanged(showFloat = true)
                }
            })

        // The vertical and full-screen bars get identical listeners, so a drag on either one
        // updates the same PlayProgressListener and the same time label.
        verticalProgressBar.setMProgressBarListener(object :
            RecordProgressBar.RecordProgressBarListener {
            override fun onDragStart(progressBar: ProgressBarObserver) {
            }

            override fun onDragStop(progressBar: ProgressBarObserver) {
            }

            override fun onProgressChanged(progressBar: ProgressBarObserver, progress: Int) {
                // A progress change hides the floating current-time label, and the new position
                // goes to the listener, if one is set.
                getListener()?.updateProgress(progress)
                this@DetailMessageHolder.setTimeText(false)
            }

            override fun onStartTimeTextChanged(
                progressBar: ProgressBarObserver,
                startTimeText: String?
            ) {
                // The label is shown only while the bar reports a touch, so it appears during a
                // drag; a null text is ignored, and the previous label stays as it was.
                if (startTimeText != null) {
                    this@DetailMessageHolder.setTimeText(
                        verticalProgressBar.isTouch(), startTimeText
                    )
                }
            }

            override fun onEndTimeTextChanged(
                progressBar: ProgressBarObserver,
                endTimeText: String?
            ) {
                this@DetailMessageHolder.setTimeText(false)
            }

            override fun onStartTimeChanged(progressBar: ProgressBarObserver, newStartTime: Int) {
                getListener()?.updateStartTime(newStartTime)
            }
        }
        )

        // Same forwarding as the vertical bar's listener, except that the visibility check reads
        // this bar's own touch state.
        fullScreenProgressBar.setMProgressBarListener(object :
            RecordProgressBar.RecordProgressBarListener {
            override fun onDragStart(progressBar: ProgressBarObserver) {
            }

            override fun onDragStop(progressBar: ProgressBarObserver) {

            }

            override fun onProgressChanged(progressBar: ProgressBarObserver, progress: Int) {
                getListener()?.updateProgress(progress)
                this@DetailMessageHolder.setTimeText(false)
            }

            override fun onStartTimeTextChanged(
                progressBar: ProgressBarObserver,
                startTimeText: String?
            ) {
                if (startTimeText != null) {
                    this@DetailMessageHolder.setTimeText(
                        fullScreenProgressBar.isTouch(), startTimeText
                    )
                }
            }

            override fun onEndTimeTextChanged(
                progressBar: ProgressBarObserver,
                endTimeText: String?
            ) {
                this@DetailMessageHolder.setTimeText(false)
            }

            override fun onStartTimeChanged(progressBar: ProgressBarObserver, newStartTime: Int) {
                getListener()?.updateStartTime(newStartTime)
            }
        }
        )

        multiTrackButton.setOnClickListener(plugin)
        multiTrackButton.isSelected = false

        // This runs last, after itemMargin's declared initializer has already set it to 0, so the
        // computed value is kept.
        computeItemMargin()
    }

    /**
     * Enables or disables every playback operation together. Download is handled by
     * setDownloadButtonEnabled, which changes only the portrait copy, so the full-screen download
     * button keeps its state here.
     */
    fun setControlsEnabled(isEnabled: Boolean) {
        setSpeedEnabled(isEnabled)
        setCaptureEnabled(isEnabled)
        setRecordEnabled(isEnabled)
        setClipEnabled(isEnabled)
        setDownloadButtonEnabled(isEnabled)
        setNext8Enabled(isEnabled)
        setLast8Enabled(isEnabled)
        soundButton.isEnabled = isEnabled
        getBinding().ivSoundFullScreen.isEnabled = isEnabled
    }

    fun getProgressBarBig(): Boolean {
        return progressBarBig
    }

    /**
     * Called with visible = false and no text, it also clears the label to the empty default.
     */
    fun setTimeText(visible: Boolean, curTime: String = "") {
        curTimeText.text = curTime
        ViewUtils.setVisible(curTimeText, visible)
    }

    fun isProgressBarVisible(): Boolean {
        return ViewUtils.isVisible(verticalProgressBar)
    }

    /**
     * Any pending show/hide is cancelled first. The bar hides if it is visible now or if show is
     * false; otherwise the delayed action is started. So show = true on a visible bar still hides
     * it, and show = null acts as a toggle.
     */
    fun updateFloatToolBar(show: Boolean? = null) {
        (getDelayedActions()["RefreshFloatToolBar"] as DelayedAction?)?.cancel()
        val hide = ViewUtils.isVisible(bottomLayout) || show == false
        if (hide) {
            ViewUtils.hide(bottomLayout)
            setProgressBarStatus(progressBarBig)
            getFloatToolBarCallback()?.onFloatToolBarVisibilityChanged(showFloat = false)
        } else {
            (getDelayedActions()["RefreshFloatToolBar"] as DelayedAction?)?.start()
        }
    }

    /**
     * This only stores the size; it takes effect the next time the toolbar hides, through
     * setProgressBarStatus(progressBarBig).
     */
    fun setProgressBarBig(isBig: Boolean) {
        progressBarBig = isBig
    }

    /**
     * The vertical progress bar follows visible even in simple UI, where the operator row is
     * forced hidden.
     */
    fun setOperVisible(visible: Boolean) {
        if (MediaCommonDiffHolder.getMediaCommonDiff().isSimpleUi()) {
            ViewUtils.setVisible(operLayout, false)
        } else {
            ViewUtils.setVisible(operLayout, visible)
        }
        ViewUtils.setVisible(verticalProgressBar, visible)
    }

    fun resetProgressBars() {
        verticalProgressBar.reset()
        fullScreenProgressBar.reset()
    }

    /**
     * Outside cloud mode, curTime is in seconds and startTime in milliseconds. Example: curTime
     * 1,700,000,100 and startTime 1,700,000,000,000 give a progress of 100 seconds. In cloud mode,
     * curTime is already the offset in seconds and is applied only when it differs from the
     * current progress.
     */
    fun setPlayProgress(curTime: Long, startTime: Long, isCloudImage: Boolean = false) {
        if (isCloudImage) {
            if (curTime.toInt() != verticalProgressBar.recordProgressBar.progress) {
                verticalProgressBar.setProgress(curTime.toInt())
            }
        } else {
            verticalProgressBar.setProgress(
                ((curTime * 1000 - startTime) / 1000).toInt()
            )
        }
        updateProgress(curTime, startTime, isCloudImage)
    }

    /**
     * Only the full-screen bar is updated here; setPlayProgress has already moved the vertical
     * bar.
     */
    private fun updateProgress(curTime: Long, startTime: Long, isCloudImage: Boolean) {
        if (isCloudImage) {
            run {
                // The time fields are set to midnight today, and the offset in seconds is added so
                // that DateUtils renders it as a duration. Example: 125 gives "02:05", and 3700
                // (at or above 3600) switches to "HH:mm:ss" and gives "01:01:40".
                val cal = Calendar.getInstance()
                cal.set(Calendar.HOUR_OF_DAY, 0)
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.SECOND, 0)
                val startTime = cal.timeInMillis
                val curTimeValue = startTime + 1000 * curTime
                val curTimeStr =
                    if (curTime < 3600) DateUtils.format(curTimeValue, "mm:ss") else {
                        DateUtils.format(curTimeValue, "HH:mm:ss")
                    }
                getBinding().verticalToolBarFullScreen.setStartTimeText(curTimeStr)
                val progressBar = getBinding().verticalToolBarFullScreen.findViewById<RecordProgressBar>(R.id.time_progressbar)
                if (curTime.toInt() != progressBar.progress) {
                    getBinding().verticalToolBarFullScreen.setProgress(curTime.toInt())
                }
            }
        } else {
            // Outside cloud mode, the label shows the absolute time of day for curTime, while the
            // progress is the seconds elapsed since startTime, which is given in milliseconds.
            val curTimeValue = 1000 * curTime
            val curTime = DateUtils.format(curTimeValue, "HH:mm:ss")
            getBinding().verticalToolBarFullScreen.setStartTimeText(curTime)
            getBinding().verticalToolBarFullScreen.setProgress(
                ((curTimeValue - startTime) / 1000).toInt()
            )
        }
    }

    /**
     * Like the other OperaItem setters, this uses nullable lookups, so an item that was not added
     * to either bar is skipped.
     */
    fun setClipEnabled(isEnable: Boolean) {
        val clipItem = OperaItem.CLIP
        getRoot5().findViewById<ImageView?>(clipItem.elementId)?.isEnabled = isEnable
        getRoot5().findViewById<ImageView?>(clipItem.elementFullScreenId)?.isEnabled = isEnable
    }

    fun setCollectEnabled(isEnable: Boolean) {
        val collectOpera = OperaItem.COLLECT
        getRoot5().findViewById<ImageView?>(collectOpera.elementId)?.isEnabled = isEnable
        getRoot5().findViewById<ImageView?>(collectOpera.elementFullScreenId)?.isEnabled = isEnable
    }

    fun setCollectVisible(visible: Boolean) {
        val collectOpera = OperaItem.COLLECT
        getRoot5().findViewById<ImageView?>(collectOpera.elementId)?.let {
            ViewUtils.setVisible(it, visible)
        }
        getRoot5().findViewById<ImageView?>(collectOpera.elementFullScreenId)?.let {
            ViewUtils.setVisible(it, visible)
        }
    }

    fun setDownloadSelected(isSelected: Boolean) {
        val downloadOpera = OperaItem.DOWNLOAD
        getRoot5().findViewById<ImageView?>(downloadOpera.elementId)?.isSelected = isSelected
        getRoot5().findViewById<ImageView?>(downloadOpera.elementFullScreenId)?.isSelected =
            isSelected
    }

    /**
     * Unlike setDownloadEnabled, this changes only the portrait copy and leaves the full-screen
     * download button as it is.
     */
    fun setDownloadButtonEnabled(isEnable: Boolean) {
        getRoot5().findViewById<ImageView?>(OperaItem.DOWNLOAD.elementId)?.isEnabled = isEnable
    }

    fun setDownloadEnabled(isEnable: Boolean) {
        val downloadOpera = OperaItem.DOWNLOAD
        getRoot5().findViewById<ImageView?>(downloadOpera.elementId)?.isEnabled = isEnable
        getRoot5().findViewById<ImageView?>(downloadOpera.elementFullScreenId)?.isEnabled = isEnable
    }

    fun setDownloadVisible(visible: Boolean) {
        val downloadOpera = OperaItem.DOWNLOAD
        getRoot5().findViewById<ImageView?>(downloadOpera.elementId)?.let {
            ViewUtils.setVisible(it, visible)
        }
        getRoot5().findViewById<ImageView?>(downloadOpera.elementFullScreenId)?.let {
            ViewUtils.setVisible(it, visible)
        }
    }

    fun setReady(flag: Boolean) {
        ready = flag
    }

    fun setOperatorFullScreenVisible(flag: Boolean) {
        ViewUtils.setVisible(getBinding().operatorFullScreen, flag)
    }
    /**
     * This refers to the fixed image-download button from the layout, not the OperaItem.DOWNLOAD
     * buttons created in setOperaItems.
     */
    fun setDownloadImageSelected(selected: Boolean) {
        downloadImage.isSelected=selected
    }

    fun setBindingImageVisible(flag: Boolean) {
        getBinding()?.ivFullScreen?.let {
            ViewUtils.setVisible(it,flag)
        }
    }



    fun setDownloadImageVisible(visible: Boolean) {
        ViewUtils.setVisible(downloadImage, visible)
    }
    fun setLast8Enabled(isEnable: Boolean) {
        val last8 = OperaItem.LAST_8
        getRoot5().findViewById<ImageView?>(last8.elementId)?.isEnabled = isEnable
        getRoot5().findViewById<ImageView?>(last8.elementFullScreenId)?.isEnabled = isEnable
    }

    fun setMoreEnabled(isEnable: Boolean) {
        moreButton.isEnabled = isEnable
        moreFullScreenButton.isEnabled = isEnable
    }

    /**
     * Simple UI overrides the argument and keeps both "more" buttons hidden.
     */
    fun setMoreVisible(visible: Boolean) {
        if (MediaCommonDiffHolder.getMediaCommonDiff().isSimpleUi()) {
            ViewUtils.setVisible(moreButton, false)
            ViewUtils.setVisible(moreFullScreenButton, false)
        } else {
            ViewUtils.setVisible(moreButton, visible)
            ViewUtils.setVisible(moreFullScreenButton, visible)
        }
    }

    fun setHeaderImage(resourceId: Int) {
        getBinding().ivMutiTrack.setImageResource(resourceId)
    }

    /**
     * Simple UI overrides the argument; setScreenMode and the toolbar's onShow rely on this to
     * keep the multi-track button hidden.
     */
    fun setMultiTrackVisible(visible: Boolean) {
        if (MediaCommonDiffHolder.getMediaCommonDiff().isSimpleUi()) {
            ViewUtils.setVisible(multiTrackButton, false)
        } else {
            ViewUtils.setVisible(multiTrackButton, visible)
        }
    }

    fun setNext8Enabled(isEnabled: Boolean) {
        val next8 = OperaItem.NEXT_8
        getRoot5().findViewById<ImageView?>(next8.elementId)?.isEnabled = isEnabled
        getRoot5().findViewById<ImageView?>(next8.elementFullScreenId)?.isEnabled = isEnabled
    }

    fun setCaptureEnabled(isEnable: Boolean) {
        val captureOpera = OperaItem.CAPTURE
        getRoot5().findViewById<ImageView?>(captureOpera.elementId)?.isEnabled = isEnable
        getRoot5().findViewById<ImageView?>(captureOpera.elementFullScreenId)?.isEnabled = isEnable
    }

    fun setCaptureVisible(visible: Boolean) {
        val captureOpera = OperaItem.CAPTURE
        getRoot5().findViewById<ImageView?>(captureOpera.elementId)?.let {
            ViewUtils.setVisible(it, visible)
        }
        getRoot5().findViewById<ImageView?>(captureOpera.elementFullScreenId)?.let {
            ViewUtils.setVisible(it, visible)
        }
    }

    fun setPlaySelected(isSelected: Boolean) {
        playButton.isSelected = isSelected
        getBinding().ivPlaybackFullScreen.isSelected = isSelected
    }

    fun setPlayEnabled(isEnable: Boolean) {
        playButton.isEnabled = isEnable
        getBinding().ivPlaybackFullScreen.isEnabled = isEnable
    }

    /**
     * Switching to landscape hides the bottom toolbar; switching back to portrait does not show it
     * again, so that is left to updateFloatToolBar.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.run {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewUtils.hide(bottomLayout)
            }
        }
    }

    /**
     * Both speed views must be SpeedImageView; a different view type under these ids would make
     * the cast throw.
     */
    fun setSpeedLevel(speedLevel: Float) {
        val speedElementId = OperaItem.SPEED
        (getRoot5().findViewById(speedElementId.elementId) as SpeedImageView?)?.setImageLevel(
            speedLevel
        )
        (getRoot5().findViewById(speedElementId.elementFullScreenId) as SpeedImageView?)?.setImageLevel(
            speedLevel
        )
    }

    fun setSpeedEnabled(isEnabled: Boolean) {
        val speedElementId = OperaItem.SPEED
        (getRoot5().findViewById(speedElementId.elementId) as SpeedImageView?)?.isEnabled =
            isEnabled
        (getRoot5().findViewById(speedElementId.elementFullScreenId) as SpeedImageView?)?.isEnabled =
            isEnabled
    }

    /**
     * One call to setReady(false) absorbs exactly one release; the release after that reaches the
     * base class again.
     */
    override fun onRelease() {
        if (ready) {
            super.onRelease()
        } else {
            ready = true
        }

    }

    fun setPlayVisible(visible: Boolean) {
        ViewUtils.setVisible(playButton, visible)
        ViewUtils.setVisible(getBinding().ivPlaybackFullScreen, visible)
    }

    /**
     * Besides the enabled state, the text color switches between two color resources, so a
     * disabled comment action also looks different.
     */
    fun setCommentEnabled(enable: Boolean) {
        commentPart2.setTextColor(
            getRoot5().context.resources.getColor(
                if (enable) {
                    R.color.c10
                } else {
                    R.color.c43
                }
            )
        )
        commentPart2.isEnabled = enable
    }

    fun setCommentLayoutVisible(show: Boolean) {
        ViewUtils.setVisible(commentLayout, show)
    }

    /**
     * A null string resource leaves the earlier text in place, so callers can change visibility
     * without resetting the text.
     */
    fun showCommentMessage(
        show: Boolean,
        @StringRes part1: Int?,
        @StringRes part2: Int?,
        showCancel: Boolean
    ) {
        ViewUtils.setVisible(commentLayout, show)
        part1?.run {
            commentPart1.setText(this)
        }
        part2?.run {
            commentPart2.setText(this)
        }
        ViewUtils.setVisible(cancelButton, showCancel)
    }

    fun setListener(listener: PlayProgressListener?) {
        this.listener = listener
    }

    fun setProgressBarStatus(big: Boolean) {
        // Only the vertical bar has a big/small state; the full-screen bar is not affected.
        verticalProgressBar.setProgressBarStatus(big)
    }

    fun setTouchableAll(touchable: Boolean) {
        verticalProgressBar.setTouchable(touchable)
        fullScreenProgressBar.setTouchable(touchable)
    }

    fun setVerticalVisible(visible: Boolean) {
        ViewUtils.setVisible(verticalProgressBar, visible)
    }

    /**
     * Rebuilds the custom buttons. The full-screen bar is filled first, with unsupported items
     * skipped. The portrait row is then emptied, and in cloud mode it receives only the download
     * buttons before returning. Otherwise, the first three supported items go into the portrait
     * row. Example: [DOWNLOAD, CLIP, SPEED, RECORD] with supportClip false gives DOWNLOAD, SPEED
     * and RECORD.
     */
    fun setOperaItems(
        customOperaList: List<OperaItem>,
        supportDownload: Boolean,
        supportClip: Boolean,
        supportSpeed: Boolean,
        isCloud: Boolean
    ) {
        addOperaViews(customOperaList, supportDownload, supportClip, supportSpeed)

        getBinding().llCustomBtns.removeAllViews()


        //补充截图云图的下载
        if (isCloud) {
            addDownloadOpera(customOperaList, supportDownload)
            return
        }

        for (item in customOperaList) {
            // The check runs before the support filter, and skipped items are not counted, so an
            // unsupported item does not take up one of the three slots.
            if (getBinding().llCustomBtns.childCount < 3) {
                val imageView: ImageView
                when (item) {
                    OperaItem.DOWNLOAD -> if (!supportDownload) continue
                    OperaItem.CLIP -> if (!supportClip) continue
                    OperaItem.SPEED -> if (!supportSpeed) continue
                    else -> {}
                }
                if (item == OperaItem.SPEED) {
                    // A new speed button starts at level 1 and disabled, matching the state set in
                    // init, until setSpeedLevel or setSpeedEnabled changes it.
                    val speedImageView = SpeedImageView(AppContextHolder.getAppContext())
                    val marginLayoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    marginLayoutParams.marginStart = ScreenUtils.dp2px(15f)
                    speedImageView.layoutParams = marginLayoutParams
                    speedImageView.setImageResource(item.drawableSelector)
                    speedImageView.setImageLevel(1f)
                    speedImageView.isEnabled = false
                    imageView = speedImageView
                } else {
                    imageView = ImageView(AppContextHolder.getAppContext())
                    val marginLayoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    marginLayoutParams.marginStart = ScreenUtils.dp2px(15f)
                    imageView.layoutParams = marginLayoutParams
                    imageView.setImageResource(item.drawableSelector)
                }
                // The portrait copy takes elementId; the full-screen copy made in addOperaViews
                // takes elementFullScreenId. The id-based setters depend on this split to reach
                // both copies.
                imageView.id = item.elementId
                getBinding().llCustomBtns.addView(imageView)
                imageView.setOnClickListener(clickListener)
            } else {
                break
            }
        }
    }

    fun setRecordEnabled(isEnable: Boolean) {
        val recorderOpera = OperaItem.RECORD
        getRoot5().findViewById<ImageView?>(recorderOpera.elementId)?.isEnabled = isEnable
        getRoot5().findViewById<ImageView?>(recorderOpera.elementFullScreenId)?.isEnabled = isEnable
    }

    fun setRecordSelected(isSelected: Boolean) {
        val recorderOpera = OperaItem.RECORD
        getRoot5().findViewById<ImageView?>(recorderOpera.elementId)?.isSelected = isSelected
        getRoot5().findViewById<ImageView?>(recorderOpera.elementFullScreenId)?.isSelected =
            isSelected
    }

    /**
     * This has the same effect as setSpeedEnabled: the argument directly becomes the enabled state
     * of both speed views.
     */
    fun setSpeedCloudEnabled(isCloud: Boolean) {
        val speedElementId = OperaItem.SPEED
        (getRoot5().findViewById(speedElementId.elementId) as SpeedImageView?)?.isEnabled = isCloud
        (getRoot5().findViewById(speedElementId.elementFullScreenId) as SpeedImageView?)?.isEnabled =
            isCloud
    }

    fun setRecordVisible(visible: Boolean) {
        val recorderOpera = OperaItem.RECORD
        getRoot5().findViewById<ImageView?>(recorderOpera.elementId)?.let {
            ViewUtils.setVisible(it, visible)
        }
        getRoot5().findViewById<ImageView?>(recorderOpera.elementFullScreenId)?.let {
            ViewUtils.setVisible(it, visible)
        }
    }

    fun getRecordProgress(): Int {
        return verticalProgressBar.recordProgressBar.progress
    }

    /**
     * While recording, dragging is turned off on both bars; a later setTimeRange or
     * setTouchable(true) turns it back on even if recording is still true.
     */
    fun setRecording(isRecording: Boolean) {
        recording = isRecording
        verticalProgressBar.setTouchable(!isRecording)
        verticalProgressBar.setRecording(isRecording)
        fullScreenProgressBar?.setTouchable(!isRecording)
        fullScreenProgressBar?.setRecording(isRecording)
    }

    fun getListener(): PlayProgressListener? {
        return listener
    }

    /**
     * Mode 0 hides the portrait operator row, the full-screen button and the multi-track button,
     * and it shows the full-screen operator bar; any other value does the reverse. Simple UI then
     * overrides: the full-screen button is shown, and the full-screen operator bar and multi-track
     * button are hidden.
     */
    fun setScreenMode(screenModle: Int) {
        if (screenModle == 0) {
            setOperVisible(false)
            getBinding()?.ivFullScreen?.let {
                ViewUtils.setVisible(it, false)
            }
            setMultiTrackVisible(false)
            setOperatorFullScreenVisible(true)

        } else {
            setOperVisible(true)
            getBinding()?.ivFullScreen?.let {
                ViewUtils.setVisible(it, true)
            }
            setMultiTrackVisible(true)
            setOperatorFullScreenVisible(false)
        }

        if (MediaCommonDiffHolder.getMediaCommonDiff().isSimpleUi()) {
            getBinding()?.ivFullScreen?.let {
                ViewUtils.setVisible(it, true)
            }
            setOperatorFullScreenVisible(false)
            setMultiTrackVisible(false)
        }
    }

    fun isRecording(): Boolean {
        return recording
    }

    fun setOpenSelected(isSelected: Boolean) {
        soundButton.isSelected = isSelected
        getBinding().ivSoundFullScreen.isSelected = isSelected
    }

    fun setSoundEnabled(isEnable: Boolean) {
        soundButton.isEnabled = isEnable
        getBinding().ivSoundFullScreen.isEnabled = isEnable
    }

    /**
     * In cloud mode, startTime and endTime are ignored and the range runs from today's midnight to
     * midnight plus size seconds. Otherwise the two bars receive the absolute startTime and
     * endTime. In both modes, dragging is enabled afterwards.
     */
    fun setTimeRange(
        startTime: Long,
        endTime: Long,
        size: Long = 0,
        isCloudImage: Boolean = false
    ) {
        if (isCloudImage) {
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            verticalProgressBar.setAbsoluteStartTime(cal.timeInMillis)
            verticalProgressBar.setAbsoluteEndTime(cal.timeInMillis + 1000 * size)
            fullScreenProgressBar.setAbsoluteStartTime(cal.timeInMillis)
            fullScreenProgressBar.setAbsoluteEndTime(cal.timeInMillis + 1000 * size)
        } else {
            verticalProgressBar.setAbsoluteStartTime(startTime)
            verticalProgressBar.setAbsoluteEndTime(endTime)
            fullScreenProgressBar.setAbsoluteStartTime(startTime)
            fullScreenProgressBar.setAbsoluteEndTime(endTime)
        }

        setTouchable(true)
        applyTimeRange(startTime, endTime, size, isCloudImage)

    }

    fun setSoundVisible(visible: Boolean) {
        ViewUtils.setVisible(soundButton, visible)
        ViewUtils.setVisible(getBinding().ivSoundFullScreen, visible)
    }

    fun setSpeedVisible(visible: Boolean) {
        val speedElementId = OperaItem.SPEED
        (getRoot5().findViewById(speedElementId.elementId) as SpeedImageView?)?.let {
            ViewUtils.setVisible(it, visible)
        }
        (getRoot5().findViewById(speedElementId.elementFullScreenId) as SpeedImageView?)?.let {
            ViewUtils.setVisible(it, visible)
        }
    }


    /**
     * Only the full-screen bar's labels and range are set here. Outside cloud mode, only the end
     * label is written, and the start label comes later from updateProgress. Example in cloud
     * mode: size 1800 gives "00:00" to "30:00", and size 7200 gives "00:00:00" to "02:00:00".
     */
    private fun applyTimeRange(startTime: Long, endTime: Long, size: Long, isCloudImage: Boolean) {
        if (isCloudImage) {
            run {
                val cal = Calendar.getInstance()
                cal.set(Calendar.HOUR_OF_DAY, 0)
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.SECOND, 0)
                val startTime = cal.timeInMillis
                val endTime = startTime + 1000 * size
                val strStart =
                    if (size < 3600) DateUtils.format(startTime, "mm:ss") else DateUtils.format(
                        startTime,
                        "HH:mm:ss"
                    )
                val strEnd =
                    if (size < 3600) DateUtils.format(endTime, "mm:ss") else DateUtils.format(endTime, "HH:mm:ss")
                getBinding().verticalToolBarFullScreen.setStartTimeText(strStart)
                getBinding().verticalToolBarFullScreen.setEndTimeText(strEnd)
                getBinding().verticalToolBarFullScreen.setAbsoluteStartTime(cal.timeInMillis)
                getBinding().verticalToolBarFullScreen.setAbsoluteEndTime(cal.timeInMillis + 1000 * size)
            }
        } else {
            val strEnd = DateUtils.format(endTime, "HH:mm:ss")
            getBinding().verticalToolBarFullScreen.setEndTimeText(strEnd)
            getBinding().verticalToolBarFullScreen.setAbsoluteStartTime(startTime)
            getBinding().verticalToolBarFullScreen.setAbsoluteEndTime(endTime)
        }
    }

    fun setTouchable(isTouch: Boolean) {
        verticalProgressBar.setTouchable(isTouch)
        fullScreenProgressBar.setTouchable(isTouch)
    }

    private fun addOperaViews(
        customOperaList: List<OperaItem>,
        supportDownload: Boolean,
        supportClip: Boolean,
        supportSpeed: Boolean
    ) {
        // The views from the previous call are removed first, so calling setOperaItems repeatedly
        // does not pile up duplicate buttons.
        for (view in customViews) {
            getBinding().operatorContentFullScreen.removeView((view))
        }
        customViews.clear()

        for (item in customOperaList) {
            // As in the portrait row, at most three items are kept, and items skipped as
            // unsupported do not count toward that limit.
            if (customViews.size < 3) {
                val imageView: ImageView
                when (item) {
                    OperaItem.DOWNLOAD -> if (!supportDownload) continue
                    OperaItem.CLIP -> if (!supportClip) continue
                    OperaItem.SPEED -> if (!supportSpeed) continue
                    else -> {}
                }
                if (item == OperaItem.SPEED) {
                    val speedImageView = SpeedImageView(AppContextHolder.getAppContext())
                    val marginLayoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    marginLayoutParams.marginStart = itemMargin
                    speedImageView.layoutParams = marginLayoutParams
                    speedImageView.setImageResource(item.drawableSelector)
                    speedImageView.setImageLevel(1f)
                    speedImageView.isEnabled = false
                    imageView = speedImageView
                } else {
                    imageView = ImageView(AppContextHolder.getAppContext())
                    val marginLayoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    marginLayoutParams.marginStart = itemMargin
                    imageView.layoutParams = marginLayoutParams
                    imageView.setImageResource(item.drawableSelector)
                }
                imageView.id = item.elementFullScreenId
                customViews.add(imageView)
                imageView.setOnClickListener(clickListener)
            } else {
                break
            }
        }

        // Insert after the first child of the full screen operator bar
        for ((i, view) in customViews.withIndex()) {
            // Index i + 1 keeps the new buttons in list order and after the bar's first child;
            // this requires the bar to already have at least one child.
            getBinding().operatorContentFullScreen.addView(view, i + 1)
        }

        // The fixed "more" and multi-track buttons get the same computed start margin as the
        // custom ones, so spacing is even across the bar.
        ViewUtils.setMargins(getBinding().ivMoreFullScreen, itemMargin, 0, 0, 0)
        ViewUtils.setMargins(getBinding().ivMutiTrackFullScreen, itemMargin, 0, 0, 0)
    }


    /**
     * Adds a portrait button for each DOWNLOAD entry when download is supported and ignores every
     * other item. There is no three-item limit, and each duplicate DOWNLOAD entry adds another
     * button with the same id.
     */
    private fun addDownloadOpera(customOperaList: List<OperaItem>, supportDownload: Boolean) {
        for (item in customOperaList) {
            when (item) {
                OperaItem.DOWNLOAD -> if (!supportDownload) continue
                else -> {
                    continue
                }
            }
            val imageView = ImageView(AppContextHolder.getAppContext())
            val marginLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            marginLayoutParams.marginStart = ScreenUtils.dp2px(15f)
            imageView.layoutParams = marginLayoutParams
            imageView.setImageResource(item.drawableSelector)
            imageView.id = item.elementId
            getBinding().llCustomBtns.addView(imageView)
            imageView.setOnClickListener(clickListener)
        }
    }


}
