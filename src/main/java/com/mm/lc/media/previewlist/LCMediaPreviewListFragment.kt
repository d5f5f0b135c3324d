/*
 * Shows the chosen camera channels as a reorderable grid of live previews, where one selected item
 * plays at a time. Channels come from ChannelCache or from uuids passed in the arguments and go to
 * ChannelSelectView. The list then reaches the adapter through submitPlayList, the list-change
 * callback registered on that view. One PlayEventDispatcher is shared by the adapter,
 * PreviewListPresenter and this fragment, and PreviewListDispatch pauses or refreshes playback.
 * Lifecycle, network and foreground events pause streams and set isStopStream, which onResume
 * consumes to restart them. Orientation changes swap between a vertical portrait grid and a
 * horizontal landscape grid whose page size is 3 or 4.
 */
package com.mm.lc.media.previewlist

import Fk.LocalConfig
import ui.ViewUtils
import logging.Logger
import app.channel.cache.ChannelCache
import app.media.DeviceChannel
import foreground.AppForegroundMonitor
import channelext.isNvrChannel
import screen.ScreenUtils
import storage.PreferenceStore
import vpn.VpnHelper
import previewmodel.PreviewViewModel
import previewpresenter.PreviewPresenter
import viewmodel.ConnectionWaiter
import viewmodel.LivePreviewPlayer
import viewmodel.PlayEventDispatcher
import viewmodel.PlayNetworkCallback
import viewmodel.PreviewLauncher
import channelselect.ChannelSelectView
import media.preview.list.PreviewListPresenter
import playback4.SelectionListener
import player.PlayerCallback

import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.lc.btl.lf.event.NetworkChangeEvent
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.baseplaymodule.base.BasePlayFragment
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.config.api.ProjectName
import com.mm.lc.media.previewlist.adapter.PreviewListAdapter
import com.mm.lc.media.previewlist.report.BigPictureShowMode
import com.mm.lc.media.previewlist.utils.PreviewListDispatch
import com.mm.lc.media.previewlist.view.BottomOffsetDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as listener for clicks, selection, play-list changes, player and foreground events.
 * onCreate registers it with EventBus, the foreground monitor and the shared dispatcher, and
 * onDestroy removes it from all three.
 */
class LCMediaPreviewListFragment : BasePlayFragment<PreviewViewModel, PreviewPresenter>(), PlayView,
    View.OnClickListener, SelectionListener, ChannelSelectView.PlayListChangeListener, PlayerCallback {
    // region 初始化
    private val scheduler by lazy { ConnectionWaiter() }

    // 是否显示没权限的设备
    private var showNoAuthDevice = false
    private var isTalking = false
    /**
     * Holds the 10-second timer made by startStopStreamCountDown; cancelled when the app returns
     * to the foreground and in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    private val vpnHelper by lazy { VpnHelper() }
    /**
     * Set to true when onStop pauses playback or the background countdown finishes; onResume reads
     * it, refreshes play state once the connection is ready and clears it.
     */
    private var isStopStream = false
    /**
     * The 75dp bottom spacing under the list; null means it is currently detached because the PTZ
     * panel is open over the last item.
     */
    private var mBottomOffsetDecoration: BottomOffsetDecoration? = null
    /**
     * Declared before viewDelegate because Kotlin runs property initializers in order, so the
     * delegate receives this instance rather than null.
     */
    private var presenter = PlayEventDispatcher()
    /**
     * Built during construction, so orientationHelper() is called here before onCreate runs.
     */
    private var viewDelegate = PreviewListPresenter(this, orientationHelper(), presenter)

    /**
     * 是否已进入列表
     */
    private var isEnter = false
    // endregion


    // region 生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws when the same subscriber registers twice, so registration only happens
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Falls back to false both when the key is absent and when there are no arguments at all.
        showNoAuthDevice = arguments?.getBoolean("SHOW_NO_AUTH_DEVICE", false) ?: false
        AppForegroundMonitor.getInstance().addOnForegroundChangedListener(this)
        // The delegate sets itself up from the arguments before any views exist; the views it
        // provides are created later in initViews.
        viewDelegate.initPlugin(savedInstanceState, arguments)
        presenter.addListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Only when a saved state and an existing view are both present does this skip inflation
        // and return the base result.
        if (savedInstanceState != null && view != null) return super.onCreateView(
            inflater, container, savedInstanceState
        )
        // Inflates without a parent; if the result is null the host activity is finished and the
        // base view is returned instead.
        val v = inflater.inflate(R.layout.fragment_preview_list, null) ?: let {
            activity?.finish()
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        initViews(v, inflater)
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any connection wait queued by onResume so no refresh runs after destruction.
        scheduler.cancelPending()
        viewDelegate.onDestroy()
        previewAdapter?.releaseHolders()
        // These player settings are static, so values changed by the mobile-network dialog would
        // otherwise outlive this fragment; they are put back to popup shown and network not
        // rejected.
        LivePreviewPlayer.staticSetter.apply {
            setShowWifiPopup(true)
            setNetAllowRejected(false)
        }
        previewAdapter?.canMove = true
        obtainPresenter().release()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        countDownTimer?.cancel()
        AppForegroundMonitor.getInstance().removeOnForegroundChangedListener(this)
        presenter.clearListeners()
    }

    override fun onPause() {
        super.onPause()
        // An active recording on the selected player is stopped when the fragment pauses.
        previewAdapter?.selectedVideoHolder?.player?.stopRecordingIfNeeded()
    }

    override fun onResume() {
        super.onResume()
        // Only a stop that actually paused streams triggers a restart, and the refresh waits until
        // the connection check passes.
        if (isStopStream) {
            scheduler.checkConnectAndRun({ previewDispatch?.refreshPlayState() })
            isStopStream = false
        }
        previewAdapter?.selectedVideoHolder?.player?.stopFirstWindow()
    }

    override fun onStop() {
        super.onStop()
        // With no network nothing is paused and isStopStream stays false, so the next onResume
        // will not refresh playback.
        if (!PlayNetworkCallback.instance.isAvailable()) return
        previewAdapter?.selectedVideoHolder?.player?.resetSound()
        previewDispatch?.pausePlayingExcept()
        isStopStream = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewDelegate.onViewCreated(view, savedInstanceState)
        orientationHelper().enableOrientationListener()
        // The landscape entrance report flag is read from preferences, so that report is sent at
        // most once across launches, not once per screen.
        isEnter = PreferenceStore.getDefault().getBoolean(mBigPictureModeReportKey, false)
        val configuration = activity?.resources?.configuration
        // The first orientation does not arrive through onConfigurationChanged, so a screen
        // already in landscape gets its layout applied here.
        if (activity != null && configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterLandscapeLayout()
            vpnHelper.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE)
        } else {
            vpnHelper.onOrientationChanged(Configuration.ORIENTATION_PORTRAIT)
        }
        // 进入播放列表页面是时，先定位到对应的播放窗口；页面中切换窗口进行预览播放
        scrollToPlayingItem()
    }
    // endregion

    // region 列表初始化
    private var mRecyclerView: RecyclerView? = null
    private var previewAdapter: PreviewListAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var previewDispatch: PreviewListDispatch? = null
    private var mTvBack: ImageView? = null
    private var mTvEdit: ImageView? = null
    private var mTvSize: TextView? = null
    private var mTvToLandscape: ImageView? = null
    private var mTvLandModeChange: ImageView? = null
    private var mTvTitle: TextView? = null
    private var mReferView: View? = null
    private var mLayoutSubTitle: ConstraintLayout? = null
    private var mLayoutTopTitle: ConstraintLayout? = null
    private var mOperationBootLayout: FrameLayout? = null
    private var mOperationSubBootLayout: FrameLayout? = null
    private var mOperationLay: FrameLayout? = null
    private var mLandLay: ConstraintLayout? = null
    /**
     * Preference key that persists isEnter once the landscape entrance has been reported.
     */
    private val mBigPictureModeReportKey = "KEY_BIG_PICTURE_MODE_REPORT"
    private var mChannelSelectView: ChannelSelectView? = null
    override fun createPresenter(): PreviewPresenter {
        return PreviewPresenter()
    }

    private fun initViews(view: View, inflater: LayoutInflater) {
        mRecyclerView = view.findViewById(R.id.preview_channel_list)
        val vpnContainer = view.findViewById<ConstraintLayout>(R.id.vpn_layout)
        vpnContainer?.let { vpnHelper.attachContainer(it) }
        // Two spans per line; in portrait each item takes both, giving one item per row.
        gridLayoutManager = GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false)
        // In landscape with grid mode selected, each non-NVR channel takes one span, so two share
        // a column of the horizontal grid. Every NVR channel, and every item in portrait or in
        // big-picture mode, takes both spans.
        gridLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val deviceChannel: DeviceChannel? = previewAdapter?.getItem(position)
                if (orientationHelper().isLandscape() && isLandModeSelected() && deviceChannel != null && !deviceChannel.isNvrChannel()) {
                    return 1
                } else return 2
            }
        }
        // Same 75dp value that onShowChanged uses when it recreates the decoration.
        val offsetPx = ScreenUtils.dp2px(75f)
        mBottomOffsetDecoration = BottomOffsetDecoration(offsetPx)
        mRecyclerView?.addItemDecoration(mBottomOffsetDecoration!!)
        mRecyclerView?.layoutManager = gridLayoutManager
        mTvBack = view.findViewById(R.id.preview_channel_back)
        mTvEdit = view.findViewById(R.id.preview_list_edit)
        mTvSize = view.findViewById(R.id.preview_channel_size_tv)
        mTvToLandscape = view.findViewById(R.id.preview_list_to_landscape)
        mTvLandModeChange = view.findViewById(R.id.prelist_land_mode_change)
        mTvTitle = view.findViewById(R.id.preview_list_title)
        mReferView = view.findViewById(R.id.refer_view)
        mLayoutSubTitle = view.findViewById(R.id.preview_channel_sub_title)
        mLayoutTopTitle = view.findViewById(R.id.preview_channel_top_title)
        mOperationBootLayout = view.findViewById(R.id.preview_channel_bottom_operation_layout)
        mOperationSubBootLayout = view.findViewById(R.id.preview_channel_bottom_popup_layout)
        mLandLay = view.findViewById(R.id.prelist_land_container)
        mOperationLay = view.findViewById(R.id.preview_channel_edit_layout)
        mTvBack?.setOnClickListener(this)
        mTvEdit?.setOnClickListener(this)
        mTvToLandscape?.setOnClickListener(this)
        mTvLandModeChange?.setOnClickListener(this)
        // The channel selector lives inside the edit layout; its content view is added only when
        // it provides one.
        mChannelSelectView = ChannelSelectView(requireActivity(), inflater, mOperationLay)
        mChannelSelectView?.getContentView()?.let { mOperationLay?.addView(it) }
        mChannelSelectView?.setPlayListChangeListener(this)
        // Starts empty; the second flag is the inverse of showNoAuthDevice. Rows arrive later
        // through submitPlayList.
        previewAdapter = PreviewListAdapter(
            mutableListOf(), requireActivity(), !showNoAuthDevice, presenter
        )
        // The delegate must hold the adapter before it builds its content, sub, left and overlay
        // views below.
        viewDelegate.setAdapter(previewAdapter!!)
        // Drag reordering goes through ItemTouchHelper with the adapter's callback; the adapter's
        // canMove flag, set true throughout, governs whether moves are allowed.
        val dragCallback = ItemDragAndSwipeCallback(previewAdapter!!)
        val itemTouchHelper = ItemTouchHelper(dragCallback)
        itemTouchHelper.attachToRecyclerView(mRecyclerView)
        previewAdapter?.bindToRecyclerView(mRecyclerView)
        // Playback control works on the same RecyclerView and adapter; the fragment keeps it to
        // pause or refresh streams.
        val recyclerViewScrollListener =
            PreviewListDispatch(mRecyclerView, previewAdapter)
        previewDispatch = recyclerViewScrollListener
        // 初始化播放列表中的副信息
        viewDelegate.createContentView(
            inflater, mOperationBootLayout
        )?.let {
            mOperationBootLayout?.addView(it)
        }
        viewDelegate.createSubViews(inflater, mOperationSubBootLayout).forEach {
            mOperationSubBootLayout?.addView(it)
        }
        viewDelegate.createLeftView(inflater, mLandLay)?.let {
            mLandLay?.addView(it)
        }
        // Landscape starts in grid mode, although enterLandscapeLayout downgrades to big picture
        // when there are fewer than four items.
        setLandModeSelected(true)
        viewDelegate.createOverlayView(inflater, view as? ViewGroup)?.let {
            (view as? ViewGroup)?.addView(it)
        }

        val list = mutableListOf<DeviceChannel>()
        // Missing argument counts as not coming from the play-all flow.
        val isFromAll = arguments?.getBoolean("IS_RECORD_PREVIEW_LIST_PLAY_ALL") ?: false
        // The cache is used only outside the play-all flow, and channels whose catalog equals
        // "Doorbell", ignoring case, are left out.
        if (ChannelCache.mediaChannels.size > 0 && !isFromAll) {
            ChannelCache.mediaChannels.filter {
                "Doorbell".equals(it.catalog, true).not()
            }.let { list.addAll(it) }
            Logger.instance.log("Not from all process ,size ==" + list.size)
        }
        // 传入的 nvr 通道列表不为空时，以它替换缓存中的通道
        arguments?.getStringArrayList("RECORD_PREVIEW_NVR_CHANNELS_LIST")?.let {
            // A non-empty uuid list replaces the cache-derived list entirely; uuids not found in
            // the cache are skipped. An empty list leaves the cache result in place.
            if (it.isNotEmpty()) {
                list.clear()
                it.forEach { uuid ->
                    ChannelCache.getChannel(uuid)?.let { list.add(it) }
                }
                Logger.instance.log("from all process ,size == ${list.size} ")
            }
        }

        // Only the selector receives the channels here; the adapter stays empty until the list
        // comes back through submitPlayList.
        mChannelSelectView?.setChannelData(showNoAuthDevice, list)
    }

    private fun isLandModeSelected(): Boolean {
        // With no mode button this reports grid mode as selected.
        return mTvLandModeChange?.isSelected ?: true
    }

    private fun setLandModeSelected(select: Boolean) {
        mTvLandModeChange?.isSelected = select
    }

    private fun scrollToPlayingItem() {
        // Uuid of the channel that should be selected and scrolled to on entry.
        val uuid = arguments?.getString("IS_RECORD_PREVIEW_LIST_PLAY_INDEX")
        var device = uuid?.let { ChannelCache.getChannel(uuid) }
        val currentDevice = device
        // Multi-camera channels are redirected. A non-main NVR channel maps to its sibling with
        // channel id |id - 1|, so id 1 becomes "0" and id 0 becomes "1". A non-NVR one maps to the
        // first adapter row with the same product and device id, keeping the original when none
        // matches.
        if (currentDevice != null && currentDevice.channelSet != null && currentDevice.channelSet.isMultiCamera) {

            device = if (currentDevice.isNvrChannel()) {
                if (!currentDevice.channelSet.isMainVideo())
                    ChannelCache.getChannel(
                        BasicDeviceHelper.getChannelUUID(
                            currentDevice.productId,
                            currentDevice.deviceId,
                            kotlin.math.abs(currentDevice.getChannelId() - 1).toString(),
                            currentDevice.nvrProductId,
                            currentDevice.nvrDeviceId
                        )
                    )
                else currentDevice
            } else {
                previewAdapter?.getData()?.let {
                    it.find { item ->
                        item.productId.equals(currentDevice.productId) && item.deviceId.equals(
                            currentDevice.deviceId
                        )
                    }
                } ?: currentDevice
            }
        }
        device?.let {
            // Position of the matched row, or -1 when there is no adapter.
            val dePosition = previewAdapter?.selectByIds(it.productId, it.deviceId, it.channelId.toString()) ?: -1
            // After a 100 ms delay the dispatcher reports a change from no selection (-1) to that
            // position.
            mRecyclerView?.postDelayed({ presenter.dispatchSelectChange(-1, dePosition) }, 100L)
        }
    }


    override fun onClearSelection() {
        // Losing the selection pauses playback as a non-user action.
        previewDispatch?.pausePlayingExcept(byUser = false)
    }

    override fun onItemSelectionChanged(isSelect: Boolean, old: Int, new: Int) {
        if (isSelect) {
            // The index is checked against the list size before reading it, so a stale index past
            // the end is ignored.
            if (new < (previewAdapter?.getData()?.size ?: 0)) {
                val device = previewAdapter?.getData()?.get(new)
                // The VPN tip is never shown for the lc project.
                if (device != null && LocalConfig.provider.current().getProjectName() != ProjectName.lc) {
                    vpnHelper.showVpnTipIfNeeded(device)
                }
            }
        } else {
            vpnHelper.hideVpnTip()
        }
    }

    override fun submitPlayList(playList: List<DeviceChannel>) {
        // compareByDescending puts true first, so NVR channels lead and the others keep their
        // relative order because the sort is stable.
        val viewList = playList.sortedWith(compareByDescending { it.isNvrChannel() })
        mTvSize?.text = String.format(
            getString(R.string.play_multiple_views_total_view), viewList.size
        )
        previewAdapter?.canMove = true
        previewAdapter?.replaceData(viewList)
        // Selection is reset after the data is replaced, since old positions no longer point at
        // the same channels.
        viewDelegate.resetSelectionState()
    }

    /**
     * 当云台控制显示隐藏的时候,刷新列表上下布局
     * 当云台展开且选中最后一个 item 时，底部增加云台高度的内边距，移除底部偏移并滚动到选中位置
     * 当云台隐藏时，恢复内边距并重新添加底部偏移
     * */
    override fun onShowChanged(isPTZDialogShow: Boolean) {
        Logger.instance.log("onPTZDialogChanged=$isPTZDialogShow")
        // Landscape layout is never adjusted for the PTZ panel.
        if (orientationHelper().isLandscape()) {
            return
        }
        val selectedPosition = previewAdapter?.selectedPosition
        // Despite its name this is the item count; the last index is one less. With 6 items only
        // selectedPosition 5 gets past the checks below.
        val lastPosition = previewAdapter?.getData()?.size ?: 0
        // 有选中图层展开，且是选中最后一个位置时才执行，其他情况不处理
        if (isPTZDialogShow) {
            if (previewAdapter?.getData().isNullOrEmpty()) return
            if (selectedPosition == -1) return
            if (selectedPosition != lastPosition - 1) return
            Logger.instance.log("selectedPosition=$selectedPosition  lastPosition=$lastPosition   isShow=$isPTZDialogShow")
            // Bottom padding equal to the PTZ panel's height keeps the last item scrollable above
            // it; the 15dp sides match portrait padding.
            mRecyclerView?.setPadding(
                ScreenUtils.dp2px(15f), 0, ScreenUtils.dp2px(15f), viewDelegate.getPtzViewHeight()
            )
            mRecyclerView?.scrollToPosition(selectedPosition!!)
            // Removing the bottom offset and nulling the field marks it detached, so the hide
            // branch knows to add it back.
            mBottomOffsetDecoration?.let {
                mRecyclerView?.removeItemDecoration(it)
                mBottomOffsetDecoration = null
            }
        } else {
            mRecyclerView?.setPadding(
                ScreenUtils.dp2px(15f), 0, ScreenUtils.dp2px(15f), 0
            )
            // The offset is re-added on the next post, and the null check stops it being added
            // twice when hide events repeat.
            mRecyclerView?.post(Runnable {
                if (mBottomOffsetDecoration == null) {
                    val offsetPx = ScreenUtils.dp2px(75f)
                    mBottomOffsetDecoration = BottomOffsetDecoration(offsetPx)
                    mRecyclerView?.addItemDecoration(mBottomOffsetDecoration!!)
                }
            })
        }
    }
    // endregion

    private fun onEditClick() {
        // With an empty list the orientation button does nothing.
        if (previewAdapter?.getData().isNullOrEmpty()) return
        previewAdapter?.canMove = true
        // Flips orientation: portrait requests landscape and landscape requests portrait.
        if (orientationHelper().isLandscape()) {
            orientationHelper().requestPortrait()
        } else {
            orientationHelper().requestLandscape()
        }
    }

    // region 播放
    override fun onBackPressed(): Boolean {
        // In landscape, back releases the user orientation lock, returns to portrait and consumes
        // the event instead of leaving.
        if (orientationHelper().isLandscape()) {
            orientationHelper().setUserLocked(false)
            orientationHelper().requestPortrait()
            return true
        }
        previewDispatch?.pausePlayingExcept(byUser = false)
        return super.onBackPressed()
    }
    // endregion

    //10秒后关闭流
    private fun startStopStreamCountDown(position: Int? = -1) {
        // Interval and total are both 10 s, so onTick is effectively unused and only onFinish
        // matters, 10 s after start.
        countDownTimer = object : CountDownTimer(10000, 10000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                Logger.instance.log("10s countdown finished, stop stream")
                // The given position goes through to pausePlayingExcept; with the default of -1 no
                // position is passed from the caller.
                previewDispatch?.pausePlayingExcept(position)
                isStopStream = true
            }
        }
        countDownTimer?.start()
    }

    private fun isFragmentReady(): Boolean = activity != null && isAdded

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.preview_channel_back -> {
                previewDispatch?.pausePlayingExcept(byUser = false)
                activity?.finish()
            }

            R.id.preview_list_edit -> {
                // The selector receives the adapter's current rows, so edits start from what is
                // shown.
                previewAdapter?.getData()?.let { mChannelSelectView?.showPlayList(it) }
            }

            R.id.preview_list_to_landscape -> {
                onEditClick()
            }

            R.id.prelist_land_mode_change -> {
                switchModeImp()
            }
        }
    }

    /**
     * Undoes enterLandscapeLayout: 15dp side padding, titles and back button visible, vertical
     * grid, and adapter in portrait mode.
     */
    private fun enterPortraitLayout() {
        applyHorizontalPadding(ScreenUtils.dp2px(15f))
        mReferView?.let { ViewUtils.setVisible(it, true) }
        mTvLandModeChange?.let { ViewUtils.setVisible(it, false) }
        mLayoutSubTitle?.let { ViewUtils.setVisible(it, true) }
        mTvTitle?.let { ViewUtils.setVisible(it, true) }
        mTvToLandscape?.let { ViewUtils.setVisible(it, true) }
        mTvBack?.let { ViewUtils.setVisible(it, true) }
        gridLayoutManager?.orientation = RecyclerView.VERTICAL
        mRecyclerView?.layoutManager = gridLayoutManager
        previewAdapter?.isLand = false
        previewAdapter?.canMove = true
        // Selection is re-applied before the full rebind so the selected holder survives the
        // layout switch.
        previewAdapter?.reapplySelection()
        previewAdapter?.notifyDataSetChanged()
        ScreenUtils.showStatusBar(activity)
        if (activity != null && requireActivity().window != null) {
            // Clears only the hide-navigation, fullscreen and immersive flags, keeping any other
            // system UI bits.
            requireActivity().window.decorView.systemUiVisibility = (requireActivity().window.decorView.systemUiVisibility and (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY).inv())
        }
    }

    /**
     * Switches to the full-screen horizontal grid and picks grid or big-picture page size from the
     * item count and mode button.
     */
    private fun enterLandscapeLayout() {
        applyHorizontalPadding(0)
        mTvLandModeChange?.let { ViewUtils.setVisible(it, true) }
        mReferView?.let { ViewUtils.setVisible(it, false) }
        mLayoutSubTitle?.let { ViewUtils.setVisible(it, false) }
        mTvTitle?.let { ViewUtils.setVisible(it, false) }
        mTvToLandscape?.let { ViewUtils.setVisible(it, false) }
        mTvBack?.let { ViewUtils.setVisible(it, false) }
        gridLayoutManager?.orientation = RecyclerView.HORIZONTAL
        mRecyclerView?.layoutManager = gridLayoutManager
        previewAdapter?.isLand = true
        previewAdapter?.canMove = true
        var mShortReFerId: String? = "grid"
        // The elvis binds tighter than the comparison, so a missing list counts as 0. Four or more
        // items in grid mode give page size 3; three items give page size 4 and turn the mode
        // button off.
        if (previewAdapter?.getData()?.size ?: 0 >= 4 && isLandModeSelected()) {
            previewAdapter?.pageSize = 3
            setLandModeSelected(true)
        } else {
            previewAdapter?.pageSize = 4
            mShortReFerId = "bigpicture"
            setLandModeSelected(false)
        }
        mChannelSelectView?.hideEditLayout()
        //避免重复上报
        if (!isEnter) {
            val showMode = BigPictureShowMode()
            showMode.setTimestamp(System.currentTimeMillis())
            showMode.setAction("entrance")
            showMode.setMode(mShortReFerId)
            showMode.report()
            isEnter = true
            PreferenceStore.getDefault().put(mBigPictureModeReportKey, isEnter)
        }
        previewAdapter?.reapplySelection()
        previewAdapter?.notifyDataSetChanged()
        ScreenUtils.hideStatusBar(activity)
        // Sets the whole visibility value, replacing any other flags with hide-navigation,
        // fullscreen and immersive sticky.
        activity?.window?.decorView?.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )
    }

    private fun applyHorizontalPadding(padding: Int) {
        mRecyclerView?.setPadding(padding, 0, padding, 0)
    }

    private fun switchModeImp() {
        // Any talk session on the selected player ends before the layout mode changes.
        previewAdapter?.selectedVideoHolder?.player?.stopTalk()
        // Toggles 4 to 3 and 3 to 4; any other page size is left unchanged.
        val currentSpanCount = previewAdapter?.pageSize
        if (currentSpanCount == 4) {
            //single
            previewAdapter?.pageSize = 3
        } else if (currentSpanCount == 3) {
            //else multi
            previewAdapter?.pageSize = 4
        }
        previewAdapter?.canMove = true
        previewAdapter?.notifyDataSetChanged()
        // Scrolls back to the selected item, or to the start when nothing is selected (negative or
        // null).
        mRecyclerView?.scrollToPosition(
            if ((previewAdapter?.selectedPosition
                    ?: 0) >= 0
            ) previewAdapter?.selectedPosition ?: 0 else 0
        )
        val shortReFerId = BigPictureShowMode()
        shortReFerId.setTimestamp(System.currentTimeMillis())
        shortReFerId.setAction("toggle")
        // The mode button and reported mode follow the new page size; the toggle is reported on
        // every click, without a mode when the size is neither 3 nor 4.
        if (previewAdapter?.pageSize == 4) {
            setLandModeSelected(false)
            shortReFerId.setMode("bigpicture")
        } else if (previewAdapter?.pageSize == 3) {
            setLandModeSelected(true)
            shortReFerId.setMode("grid")
        }
        shortReFerId.report()
    }

    /**
     * Delivered on the main thread, which the dialog and adapter updates need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkChangeEvent(event: NetworkChangeEvent) {
        //在播放界面的时候判断是否是播手机网给个弹框提示
        if (!isFragmentReady() || !isVisible) return
        Logger.instance.log(
            "onNetWorkChangeEvent, networkType == " + event.networkType + " , lastNetworkType == " + event.lastNetworkType + " , isNetworkAvailable == " + event.isNetworkAvailable
        )
        // Events reporting no network are ignored.
        if (event.isNetworkAvailable) {
            if (TextUtils.equals(event.networkType, "MOBILE")) {
                // On mobile data a confirm dialog asks whether to keep playing. One callback
                // stores NET_ALLOW_KEY false, marks mobile playback rejected, suppresses the Wi-Fi
                // popup and rebinds the list. The other stores true, clears the rejection and
                // pauses playback.
                PreviewLauncher.showConfirmDialog(
                    requireActivity(),
                    getString(R.string.play_multiple_views_disconnect_wifi_popup),
                    R.string.play_multiple_views_play_view,
                    R.string.common_cancel,
                    {
                        PreferenceStore.of(activity).put(
                            "NET_ALLOW_KEY", false
                        )
                        LivePreviewPlayer.staticSetter.apply {
                            setNetAllowRejected(true)
                            setShowWifiPopup(false)
                        }
                        previewAdapter?.canMove = true
                        previewAdapter?.notifyDataSetChanged()
                    },
                    {
                        PreferenceStore.of(activity).put(
                            "NET_ALLOW_KEY", true
                        )
                        LivePreviewPlayer.staticSetter.setNetAllowRejected(false)
                        previewDispatch?.pausePlayingExcept()
                    }
                )
            } else if (TextUtils.equals(event.networkType, "WIFI") && (TextUtils.equals(
                    event.lastNetworkType, "MOBILE"
                ) || event.lastNetworkType == null)
            ) {
                previewDispatch?.refreshPlayState()
            }
        }
    }

    override fun onAppForegroundChanged(appForeground: Boolean) {
        PlayNetworkCallback.instance.setAppForeground(appForeground)
        Logger.instance.log("onAppForegroundChanged=$appForeground")
        if (appForeground) {
            // Captured only for the log line below.
            val isRenderVideoEnabled = renderVideoEnabled
            val currentState = previewAdapter?.selectedVideoHolder?.player?.getPlayState()
            Logger.instance.log("renderVideoEnable=$isRenderVideoEnabled    PlayState=$currentState")
            // When rendering was turned off on going to the background and the player is still
            // PLAYING, sound is re-enabled.
            if (!renderVideoEnabled && previewAdapter?.selectedVideoHolder?.player?.getPlayState() == "PLAYING") {
                Logger.instance.log("App foreground: enable rendering")
                previewAdapter?.selectedVideoHolder?.player?.getLivePlayer()?.setSoundEnabled(true)
            }
            renderVideoEnabled = true
            previewAdapter?.selectedVideoHolder?.player?.setCloseTalkAtStop(true)
            // Returning within 10 s cancels the pending stream stop.
            countDownTimer?.cancel()
        } else {
            // With talk active and allowed, the stream is kept and only the countdown is started.
            // When talk is enabled, sound is muted and rendering marked off, and the countdown
            // receives the selected position.
            if (isTalking && previewAdapter?.selectedVideoHolder?.player?.isTalkAllowed() == true) {
                if (previewAdapter?.selectedVideoHolder?.player?.isTalkEnabled() == true) {
                    Logger.instance.log("Talk active, shared link; stop rendering only")
                    previewAdapter?.selectedVideoHolder?.player?.getLivePlayer()?.setSoundEnabled(false)
                    renderVideoEnabled = false
                    previewAdapter?.selectedVideoHolder?.player?.setCloseTalkAtStop(false)
                    startStopStreamCountDown(previewAdapter?.selectedPosition)
                } else {
                    Logger.instance.log("Talk active, 10s stream stop countdown started")
                    previewAdapter?.selectedVideoHolder?.player?.setCloseTalkAtStop(false)
                    startStopStreamCountDown()
                }
            } else {
                Logger.instance.log("Talk inactive, 10s stream stop countdown started")
                // Without talk the selected player stops at once, and the countdown later pauses
                // the remaining streams.
                previewAdapter?.selectedVideoHolder?.player?.stopPlay(false)
                startStopStreamCountDown()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterLandscapeLayout()
        } else {
            enterPortraitLayout()
        }
        // A null selected position counts as 0, so the list scrolls to the first item; a negative
        // one skips scrolling.
        if ((previewAdapter?.selectedPosition ?: 0) >= 0) {
            mRecyclerView?.scrollToPosition(previewAdapter?.selectedPosition ?: 0)
        }
        vpnHelper.onOrientationChanged(newConfig.orientation)
        viewDelegate.onConfigurationChanged(newConfig)
    }

    /**
     * False only while the app is in the background with talk active; the next foreground event
     * reads it and sets it back to true.
     */
    private var renderVideoEnabled: Boolean = true
}
