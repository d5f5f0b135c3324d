/*
 * Builds and drives the landscape playback overlay for alarm-message video. It inflates a view
 * binding, sends most button clicks to the MessageItemCallback presenter, and reports progress-bar
 * drags and time changes to the optional PlayProgressListener. Callers push state in through
 * setters: some touch fixed views from the binding, others look up the control-bar buttons by the
 * element ids that addOperaItems assigns, so those lookups find nothing until addOperaItems has
 * run. Auto-hiding of the playback layout goes through a DelayedAction stored under
 * DELAYED_ACTION_KEY, which showPlaybackLayout and the progress-bar callbacks cancel or restart.
 * Cloud-image clips show time as seconds from midnight; other clips show absolute timestamps.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import appcontext.AppContextHolder

import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.helper.DelayedAction
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPluginMessageLandViewholderBinding
import com.mm.lc.media.professional.operasort.OperaItem
import com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.MessageItemCallback
import com.mm.lc.media.professional.ui.ProgressBarObserver
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import com.mm.lc.media.professional.ui.SpacesItemDecoration
import com.mm.lc.media.professional.ui.SpeedImageView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.util.Calendar
import java.util.Date

import dateutil.DateUtils
import base.BaseDialogView
import app.alarm5.PlayProgressListener
import screen.ScreenUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import ktx.hide
import views.isVisible as isShowing
import views.visibleIf as setDisplayed
import utils.setVisible
import ktx.show

/**
 * 展示横屏下的视频播放界面
 * */
class MessageLandHolder(
    val presenter: MessageItemCallback, inflater: LayoutInflater, parent: ViewGroup?
) : BaseDialogView() {
    /**
     * Inflated lazily with attachToRoot false, so the caller decides where rootLayout is added;
     * the first read happens in the rootLayout initializer just below.
     */
    val binding: ProfessionalMessagePlayPluginMessageLandViewholderBinding by lazy {
        ProfessionalMessagePlayPluginMessageLandViewholderBinding.inflate(inflater, parent, false)
    }
    /**
     * Property initializers run before the init block, so rootLayout already exists when init
     * calls setSpeedLevel and setSpeedEnable, which search it for the speed button.
     */
    val rootLayout: ConstraintLayout = binding.root
    /**
     * Receives stop, progress and start-time events from the vertical tool bar; while it is null
     * those events update only the views here.
     */
    var listener: PlayProgressListener? = null
    private var loadService: LoadService<*>? = null

    /**
     * 获取消息动态列表
     */
    val messageList: MutableList<UniAlarmMessageInfo> = mutableListOf()

    /**
     * 保存时间
     * */
    private var createdAt: Date = Date()

    /**
     * Holds the raw Configuration orientation value: 1 is portrait and 2 is landscape. It becomes
     * null if onConfigurationChanged receives a null configuration.
     */
    var orientation: Int? = 1
        private set

    /**
     * Records the enabled, selected and level values handed to the control-bar setters, even when
     * the matching button has not been created yet.
     */
    val btnStates: MessageLandBtnState by lazy { MessageLandBtnState() }

    private var recording: Boolean = false
    private var messageVisible = false
    private var recyclerView: RecyclerView
    /**
     * Gates onVisibilityChanged. While it is false the next visibility change is swallowed and the
     * flag is set back to true; init sets it true only after all wiring is done.
     */
    private var ready = false

    /**
     * Speed state is reset first so btnStates starts at level 1.0 and disabled. The fixed buttons
     * then share the presenter as their click listener, which tells them apart by view id.
     */
    init {
        setSpeedLevel(1.0f)
        setSpeedEnable(false)
        binding.ivBack.setOnClickListener(presenter)
        binding.ivPlayback.setOnClickListener(presenter)
        binding.ivSound.setOnClickListener(presenter)
        binding.backToTheLiveText.setOnClickListener(presenter)
        binding.ivLandscapeLock.setOnClickListener(presenter)
        binding.tvPlaybackLandMessage.setOnClickListener(presenter)
        binding.messageListTypeFilter.setOnClickListener(presenter)
        binding.landMessageAlarmBack.setOnClickListener(presenter)
        binding.landMessageAlarmClose.setOnClickListener(presenter)
        binding.landMessageAlarmSureBtn.setOnClickListener(presenter)
        binding.tvCalendar.setOnClickListener(presenter)
        binding.landMessageDataNext.setOnClickListener(presenter)
        binding.landMessageDataPre.setOnClickListener(presenter)
        binding.ivLandscapeWindowRadio.setOnClickListener(presenter)
        binding.tvGotoSettingLand.setOnClickListener { view ->
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The map entry is fetched again and cast to DelayedAction in the drag callbacks and in
        // showPlaybackLayout, so the key must stay the same in every place.
        getDelayedActions()[DELAYED_ACTION_KEY] =
            DelayedAction(BaseDialogView.defaultHideDelay(), object : DelayedAction.DelayedCallback {
                override fun onHide() {
                    binding.playbackMessageLandLayout.hide()
                    getFloatToolBarCallback()?.onFloatToolBarVisibilityChanged(false)
                }

                override fun onShow() {
                    getFloatToolBarCallback()?.onFloatToolBarVisibilityChanged(true)
                    // The layout is shown only in landscape, so a pending show that fires after a
                    // rotation to portrait reports the toolbar as visible but leaves the layout
                    // hidden.
                    if (orientation == 2) {
                        binding.playbackMessageLandLayout.show()
                    }
                }
            })
        // Drag and time events from the bar both keep the overlay's hide timer in step and forward
        // playback changes to listener.
        binding.verticalToolBar.setMProgressBarListener(object :
            RecordProgressBar.RecordProgressBarListener {
            override fun onDragStart(progressBar: ProgressBarObserver?) {
            }

            // The pending hide is cancelled when a drag ends, and playback is stopped through the
            // listener.
            override fun onDragStop(progressBar: ProgressBarObserver?) {
                (getDelayedActions()[DELAYED_ACTION_KEY] as DelayedAction?)?.cancel() //取消隐藏
                listener?.stopPlay()
            }

            // Each progress change restarts the hide timer, passes the new progress to the
            // listener and clears and hides the current-time label.
            override fun onProgressChanged(progressBar: ProgressBarObserver?, progress: Int) {
                (getDelayedActions()[DELAYED_ACTION_KEY] as DelayedAction?)?.start()
                listener?.playProgress(progress)
                setCurrentTime(false)
            }

            // The label gets the bar's start-time text, and the bar's own current-time visibility
            // is passed along; setCurrentTime hides the label in every case.
            override fun onStartTimeTextChanged(progressBar: ProgressBarObserver?, startTimeText: String?) {
                startTimeText?.let {
                    setCurrentTime(binding.verticalToolBar.isCurrentTimeVisible(), it)
                }
            }

            override fun onEndTimeTextChanged(progressBar: ProgressBarObserver?, endTimeText: String?) {
                setCurrentTime(false)
            }

            override fun onStartTimeChanged(progressBar: ProgressBarObserver?, newStartTime: Int) {
                listener?.updateProgress(newStartTime)
            }
        })
        // Pull-to-refresh and load-more both go straight to the presenter; neither changes
        // messageList here.
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(p0: RefreshLayout) {
                // An empty list sends null, which lets the presenter tell "nothing loaded" apart
                // from a selected first message.
                val message = if (messageList.isEmpty()) null else messageList.first()
                presenter.onMessageSelected(message)
            }

            override fun onLoadMore(p0: RefreshLayout) {
                presenter.showEmptyView()
            }
        })
        //消息列表
        binding.listView.layoutManager = LinearLayoutManager(binding.refreshLayout.context)
        //智能预警
        recyclerView = binding.recyclerViewAlarm
        // The alarm grid shows two columns with 10 dp spacing; it is set up only when rootLayout
        // has a context.
        rootLayout?.context?.apply {
            recyclerView.layoutManager = GridLayoutManager(this, 2)
            recyclerView.setHasFixedSize(true)
            recyclerView.addItemDecoration(
                SpacesItemDecoration(
                    ScreenUtils.dp2px(10f), ScreenUtils.dp2px(10f)
                )
            )
        }
        //智能预警弹窗
        binding.landMessageAlarmRootviewSon.layoutParams.run {
            // Width is 0.4 times the screen width, truncated; for example 1000 gives 400. The params are
            // assigned back so the view lays out again with the new width.
            width = (ScreenUtils.getScreenWidth() * 0.4).toInt()
            binding.landMessageAlarmRootviewSon.layoutParams = this
        }
        //消息列表弹窗
        binding.landMessageListRootview.layoutParams.run {
            // Same approach as the alarm popup but with 0.43 of the screen width; for example,
            // 1000 px gives 430 px.
            width = (ScreenUtils.getScreenWidth() * 0.43).toInt()
            binding.landMessageListRootview.layoutParams = this
        }

        // Tapping the refresh tip starts an automatic refresh of the list and also tells the
        // presenter to show its empty view.
        binding.tvRefreshMessageTipLand.setOnClickListener { view ->
            binding.refreshLayout.autoRefresh()
            presenter.showEmptyView()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        initPressHelper()
        //相机无sd卡布局
        binding.clNoSdcardAndImsProtectTip.actionButton.setOnClickListener(presenter)
        binding.clNoSdcardAndImsProtectTip.closeButton.setOnClickListener(presenter)
        // The tip text is a format string whose argument is the protect-service name, also taken
        // from resources.
        binding.clNoSdcardAndImsProtectTip.tipText.text = rootLayout.context.getString(
            R.string.play_events_no_recordings_service_tips,
            rootLayout.context.getString(R.string.common_me_jx_protect)
        )
        //设置init结束
        ready = true
    }

    /**
     * Registers listLayout with LoadSir so it can switch to load-state pages; the retry callback
     * only asks the presenter to show the empty view.
     */
    private fun initPressHelper() {
        loadService =
            LoadSir.Builder().build().register(binding.listLayout) { view: View? ->
                presenter.showEmptyView()
            }
    }

    /**
     * Rebuilds the custom button row from scratch, so calling it again replaces every button. Each
     * view's id becomes the item's element id, which the later findViewById setters depend on.
     */
    fun addOperaItems(customOperaList: List<OperaItem>, supportSpeed: Boolean) {
        binding.llCustomBtns.removeAllViews()
        for (item in customOperaList) {
            val view: View = when (item) {
                //播放速度按钮
                OperaItem.SPEED -> {
                    // Without speed support no speed button is created, so the speed setters find
                    // nothing and update only btnStates.
                    if (supportSpeed.not()) continue
                    val image = SpeedImageView(AppContextHolder.getAppContext())
                    image.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = ScreenUtils.dp2px(20f)
                    }
                    image.setImageResource(item.getDrawableLandSelector())
                    image.setImageLevel(1.0f)
                    image.isEnabled = false
                    image
                }
                //下载和剪辑不在横屏控制栏显示
                OperaItem.DOWNLOAD,
                OperaItem.CLIP -> continue

                else -> {
                    ImageView(AppContextHolder.getAppContext()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = ScreenUtils.dp2px(20f)
                        }
                        setImageResource(item.getDrawableLandSelector())
                    }
                }
            }
            // Buttons are matched by id both here and in the presenter's click handling, so two
            // items with the same element id would make findViewById return only the first one.
            view.id = item.getElementId()
            binding.llCustomBtns.addView(view)
            view.setOnClickListener(presenter)
        }
    }

    /**
     * Returns the visibility constant of the back-to-live text.
     */
    fun getBottomVisibility(): Int? = binding.backToTheLiveText?.visibility

    /**
     * 设置标题
     */
    fun setTitle(title: String?) {
        binding.tvLiveTitle.text = title
    }

    /**
     * 设置覆盖按钮可见性
     */
    fun setCoverVisible(visible: Boolean) {
        binding.ivLandscapeWindowRadio.setVisible(visible)
    }

    companion object {
        private const val DELAYED_ACTION_KEY = "RefreshFloatToolBar"
    }

    /**
     * 横屏更新进度条
     * */
    fun updatePlayTime(
        playTime: Long, startTime: Long, isCloudImage: Boolean = false
    ) {
        // Cloud-image playTime is a count of seconds. Adding it to today's midnight gives a
        // timestamp that formats as elapsed time, for example 125 seconds gives 02:05.
        if (isCloudImage) {
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0

            val timestamp = calendar.timeInMillis + playTime * 1000
            // Under one hour (3600 seconds) only minutes and seconds are shown; from 3600 on,
            // hours are added, for example 3725 gives 01:02:05.
            val timeText: String =
                if (playTime < 60 * 60) DateUtils.formatTime(timestamp, "mm:ss") else DateUtils.formatTime(
                    timestamp,
                    "HH:mm:ss"
                )

            binding.verticalToolBar.setStartTimeText(timeText)
            val playProgress =
                binding.verticalToolBar.findViewById<RecordProgressBar>(R.id.time_progressbar)
            // The progress is written only when it differs from the bar's current value, which
            // avoids setting it again on every tick with the same second.
            if (playTime.toInt() != playProgress.progress) {
                binding.verticalToolBar.setProgress(playTime.toInt())
            }
        } else {
            // Here playTime is epoch seconds and startTime is epoch milliseconds. For playTime
            // 1000 and startTime 400000, the progress is (1000000 - 400000) / 1000 = 600 seconds.
            binding.verticalToolBar.setStartTimeText(DateUtils.formatTime(playTime * 1000, "HH:mm:ss"))
            binding.verticalToolBar.setProgress(
                (((playTime * 1000) - startTime) / 1000).toInt()
            )
        }
    }

    fun updateTimeRange(
        startTime: Long,
        endTime: Long,
        size: Long = 0L,
        isCloudImage: Boolean = false
    ) {
        // For a cloud image, size is the clip length in seconds and the range runs from midnight
        // to midnight plus size. For size 90 the labels read 00:00 and 01:30.
        if (isCloudImage) {
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0

            val startTimestamp = calendar.timeInMillis
            val endTimestamp = startTimestamp + size * 1000

            val startTimestampString: String =
                if (size < 60 * 60) DateUtils.formatTime(startTimestamp, "mm:ss") else DateUtils.formatTime(
                    startTimestamp, "HH:mm:ss"
                )
            val endTimestampString: String =
                if (size < 60 * 60) DateUtils.formatTime(endTimestamp, "mm:ss") else DateUtils.formatTime(
                    endTimestamp, "HH:mm:ss"
                )

            binding.verticalToolBar.setStartTimeText(startTimestampString)
            binding.verticalToolBar.setEndTimeText(endTimestampString)
            binding.verticalToolBar.setAbsoluteStartTime(calendar.timeInMillis)
            binding.verticalToolBar.setAbsoluteEndTime(calendar.timeInMillis + size * 1000)
        } else {
            // Outside cloud mode only the end label is written here. The start label comes from
            // updatePlayTime, and startTime and endTime are used as absolute milliseconds.
            binding.verticalToolBar.setEndTimeText(DateUtils.formatTime(endTime, "HH:mm:ss"))
            binding.verticalToolBar.setAbsoluteStartTime(startTime)
            binding.verticalToolBar.setAbsoluteEndTime(endTime)
        }
        // Every range update makes the bar touchable again, including after setRecording(true)
        // turned touch off.
        setProgressTouchable(true)
    }

    /**
     * 智能预警弹窗显隐
     * */
    fun setAlarmRootVisible(flag: Boolean) {
        binding.landMessageAlarmRootview.setVisible(flag)
    }

    /**
     * 消息列表弹窗显隐
     * */
    fun setMessageListVisible(flag: Boolean) {
        binding.landMessageListRootview.setVisible(flag)
    }

    /**
     * 设置消息弹窗 日期切换按钮的状态
     */
    fun setProgressControlsEnabled(changed: Boolean) {
        // Passing false disables next, previous and the type filter. Passing true enables only
        // previous and the filter and leaves next as it was.
        if (changed.not()) {
            binding.landMessageDataNext.isEnabled = changed
        }
        binding.landMessageDataPre.isEnabled = changed
        binding.messageListTypeFilter.isEnabled = changed
    }

    /**
     * 显示或隐藏横屏回放布局
     * */
    fun showPlaybackLayout(isShow: Boolean? = null) {
        (getDelayedActions()[DELAYED_ACTION_KEY] as DelayedAction?)?.cancel()
        // Calling with null toggles the layout. Calling with false always hides it. Calling with
        // true while the layout is already showing also hides it, and otherwise the show waits for
        // the delayed action's onShow.
        if (binding.playbackMessageLandLayout.isShowing() || isShow == false) {
            binding.playbackMessageLandLayout.hide()
            getFloatToolBarCallback()?.onFloatToolBarVisibilityChanged(false)
        } else {
            (getDelayedActions()[DELAYED_ACTION_KEY] as DelayedAction?)?.start()
        }
    }

    /**
     * 将所属的ProgressBar清空
     */
    fun clearProgressBar() {
        binding.verticalToolBar.reset()
    }

    /**
     * 设置播放进度相关的控制权限
     */
    fun setProgressTouchable(enable: Boolean) {
        binding.verticalToolBar.setTouchable(enable)
    }

    /**
     * 是否可收藏
     * */
    fun setCollectEnabled(isEnabled: Boolean) {
        // The recorded state is set whether or not the collect button exists; the view is updated
        // only if addOperaItems created it.
        btnStates.collect.let { state ->
            state.isEnabled = isEnabled
            rootLayout.findViewById<ImageView>(OperaItem.COLLECT.getElementId())?.isEnabled = isEnabled
        }
    }

    /**
     * 是否需要在控制栏显示“收藏”
     * */
    fun setCollectVisible(visible: Boolean) {
        rootLayout.findViewById<ImageView>(OperaItem.COLLECT.getElementId())?.let {
            it.setVisible(visible)
        }
    }

    /**
     * 为 false 时跳过下一次可见性变化的处理
     */
    fun setReady(flag: Boolean) {
        // Passing false makes onVisibilityChanged skip exactly one later call.
        ready = flag
    }

    /**
     * “上一8段”是否可用
     */
    fun setLast8Enabled(isEnabled: Boolean) {
        btnStates.last8.let { state ->
            state.isEnabled = isEnabled
            rootLayout.findViewById<ImageView>(OperaItem.LAST_8.getElementId())?.isEnabled =
                isEnabled
        }
    }

    /**
     * 是否需要在控制栏显示“上一8段”
     */
    fun setLast8Visible(isVisible: Boolean) {
        rootLayout.findViewById<ImageView>(OperaItem.LAST_8.getElementId())?.let {
            it.setVisible(isVisible)
        }
    }

    /**
     * 横屏切换锁按钮
     * */
    fun setLandscapeLockSelected(isSelected: Boolean) {
        binding.ivLandscapeLock.isSelected = isSelected
    }


    /**
     * “下一8段”是否可用
     */
    fun setNext8Enabled(isEnabled: Boolean) {
        btnStates.next8.let { state ->
            state.isEnabled = isEnabled
            rootLayout.findViewById<ImageView>(OperaItem.NEXT_8.getElementId())?.isEnabled =
                isEnabled
        }
    }

    /**
     * 是否需要在控制栏显示“下一8段”
     */
    fun setNext8Visible(isVisible: Boolean) {
        rootLayout.findViewById<ImageView>(OperaItem.NEXT_8.getElementId())?.let {
            it.setVisible(isVisible)
        }
    }

    /**
     * “抓拍”是否可用
     */
    fun setCaptureEnabled(isEnabled: Boolean) {
        btnStates.capture.let { state ->
            state.isEnabled = isEnabled
            rootLayout.findViewById<ImageView>(OperaItem.CAPTURE.getElementId())?.isEnabled =
                isEnabled
        }
    }

    /**
     * 是否需要在控制栏显示“抓拍”
     */
    fun setCaptureVisible(visible: Boolean) {
        rootLayout.findViewById<ImageView>(OperaItem.CAPTURE.getElementId())?.let {
            it.setVisible(visible)
        }
    }

    /**
     * 播放的状态
     * */
    fun setPlayPlaySelected(isPlay: Boolean) {
        binding.ivPlayback.isSelected = isPlay
    }

    /**
     * 播放按钮是否可用
     * */
    fun setPlayEnabled(isEnabled: Boolean) {
        binding.ivPlayback.isEnabled = isEnabled
    }

    /**
     * The level is stored in btnStates and, if the speed button exists, applied to its image
     * level.
     */
    fun setSpeedLevel(speedLevel: Float) {
        btnStates.speed.level = speedLevel
        rootLayout.findViewById<SpeedImageView>(OperaItem.SPEED.getElementId())
            ?.setImageLevel(speedLevel)

    }


    fun setSpeedEnable(isEnabled: Boolean) {
        btnStates.speed.isEnabled = isEnabled
        rootLayout.findViewById<SpeedImageView>(OperaItem.SPEED.getElementId())
            ?.isEnabled = isEnabled
    }

    /**
     * 播放按钮是否显示
     * */
    fun setPlaybackVisible(visible: Boolean) {
        binding.ivPlayback.setDisplayed(visible)
    }

    fun setVerticalBarTouchable(enable: Boolean) {
        binding.verticalToolBar.setTouchable(enable)
    }

    /**
     * 横竖屏切换之后的常规处理
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Rotation decides two things: the no-SD-card tip shows only when messageVisible is true
        // in landscape (2), and portrait hides the playback layout at once instead of waiting for
        // the timer.
        orientation = newConfig?.orientation
        binding.clNoSdcardAndImsProtectTip.root.setVisible(messageVisible && orientation == 2)
        if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.playbackMessageLandLayout.hide()
        }

        super.onConfigurationChanged(newConfig)
    }


    fun setProgressBarVisible(visible: Boolean) {
        binding.verticalToolBar.setDisplayed(visible)
    }


    fun setSoundSelected(isOpen: Boolean) {
        binding.ivSound.isSelected = isOpen
    }

    fun setSoundEnabled(isEnabled: Boolean) {
        binding.ivSound.isEnabled = isEnabled
    }

    fun setSoundVisible(visible: Boolean) {
        binding.ivSound.setVisible(visible)
    }

    /**
     * 是否需要在控制栏显示“倍速”
     */
    fun setSpeedVisible(visible: Boolean) {
        rootLayout.findViewById<SpeedImageView>(OperaItem.SPEED.getElementId())?.let {
            it.setVisible(visible)
        }
    }

    /**
     * 是否需要在控制栏显示“录像”
     */
    fun setRecordVisible(visible: Boolean) {
        rootLayout.findViewById<ImageView>(OperaItem.RECORD.getElementId())?.setVisible(visible)
    }

    /**
     * 是否可以录像
     * */
    fun setRecordEnabled(isEnabled: Boolean) {
        btnStates.record.let { state ->
            state.isEnabled = isEnabled
            rootLayout.findViewById<ImageView>(OperaItem.RECORD.getElementId())?.isEnabled =
                isEnabled
        }
    }

    /**
     * 录像状态
     * */
    fun setRecording(recording: Boolean) {
        this.recording = recording
        // While recording, the bar cannot be dragged and shows its recording state; setting
        // recording to false restores touch.
        binding?.verticalToolBar?.apply {
            setTouchable(!recording)
            setRecording(recording)
        }
    }

    /**
     * 录像按钮是否选中
     * */
    fun setRecordSelected(isSelected: Boolean) {
        btnStates.record.isSelected = isSelected
        rootLayout.findViewById<ImageView>(OperaItem.RECORD.getElementId())?.isSelected = isSelected
    }

    /**
     * 按钮组可用性
     * */
    fun setOperaEnabled(isEnabled: Boolean) {
        // Enables or disables play and every control-bar button in one pass, but leaves btnStates
        // unchanged, unlike the single-button setters.
        rootLayout.apply {
            binding.ivPlayback.isEnabled = isEnabled
            findViewById<SpeedImageView>(OperaItem.SPEED.getElementId())?.isEnabled = isEnabled
            findViewById<ImageView>(OperaItem.RECORD.getElementId())?.isEnabled = isEnabled
            findViewById<ImageView>(OperaItem.CAPTURE.getElementId())?.isEnabled = isEnabled
            findViewById<ImageView>(OperaItem.COLLECT.getElementId())?.isEnabled = isEnabled
            findViewById<ImageView>(OperaItem.LAST_8.getElementId())?.isEnabled = isEnabled
            findViewById<ImageView>(OperaItem.NEXT_8.getElementId())?.isEnabled = isEnabled
        }
    }

    /**
     * 设置动态当前时间的文字，并将其隐藏
     * */
    fun setCurrentTime(isVisible: Boolean, timeStr: String = "") {
        // The label always ends up hidden whatever isVisible says; the text is still kept, and it
        // defaults to an empty string.
        binding.tvCurTimeLand.text = timeStr
        binding.tvCurTimeLand.setVisible(false)
    }

    /**
     * The base visibility handling is skipped while the message-list popup is visible, so the
     * overlay does not react behind that popup.
     */
    override fun onVisibilityChanged() {
        if (ready) {
            if (binding.landMessageListRootview.visibility != View.VISIBLE) {
                super.onVisibilityChanged()
            }
        } else {
            ready = true
        }
    }

    /**
     * Each control-bar button has one LandBtn entry, and all of them start disabled and
     * unselected. Only speed has a level, which starts at 1.0.
     */
    data class MessageLandBtnState(

        val speed: LandBtn = LandBtn(false, false, 1.0f),
        val record: LandBtn = LandBtn(false, false),
        val capture: LandBtn = LandBtn(false, false),
        val collect: LandBtn = LandBtn(false, false),
        val last8: LandBtn = LandBtn(false, false),
        val next8: LandBtn = LandBtn(
            false,
            false
        )
    )

    /**
     * The fields are mutable, so the setters change the shared instances held in btnStates in
     * place rather than making copies; level stays null for buttons without a speed level.
     */
    data class LandBtn(
        var isEnabled: Boolean,
        var isSelected: Boolean,
        var level: Float? = null
    )
}
