/*
 * Builds and runs the message playback page: it reads the launch Bundle into a MessagePlayHelper
 * shared through a Koin scope, builds the header, play, landscape and bus views through a
 * ViewFactory, and wires title, play and business plugins to that helper. Lifecycle callbacks
 * drive playback: parseParams fills the helper before the views are bound, onResume and
 * onHiddenChanged restart playback when needed, and onDestroy tears everything down once. Collapse
 * and expand gestures resize the play area to a height derived from screen size and channel frame
 * ratio. Message details may be refetched over HTTP, and MessageInfoCallback pushes the result
 * back through updateMessageInfo.
 */
package com.mm.lc.media.message.fragment

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import utils.ActivityStack
import appcontext.AppContextHolder
import app.http.FailureInterceptor
import com.android.lc.activities.pop.entity.PageParams
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.android.lc.download.api.entity.TaskSourceFrom
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.entity.FishEyeModeData
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.AlbumSaver
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.ui.PlayMenuLayout
import com.mm.lc.baseplaymodule.utils.GuideCache
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.hasFishEye
import com.mm.lc.baseplaymodule.utils.hasFishEyeFlag
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.message.LCMediaMessageActivity
import com.mm.lc.media.message.R
import com.mm.lc.media.message.helper.MessageBusUtils
import com.mm.lc.media.message.helper.MessagePlayHelper
import com.mm.lc.media.message.plugin.MessageBusinessPlugin
import com.mm.lc.media.message.plugin.MessagePlayPlugin
import com.mm.lc.media.message.plugin.MessageTitlePlugin
import com.mm.lc.media.message.viewholder.MessageLandBusViewHolder
import com.mm.lc.media.message.viewholder.MessageLandPlayViewHolder
import com.mm.lc.media.message.viewholder.MessagePlayViewHolder
import com.mm.lc.media.message.viewholder.MessageVerticalBusViewHolder
import com.mm.lc.media.message.viewholder.MessageTitleViewHolder
import com.mm.lc.media.recordbase.download.DownloadHelper2
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import com.sensorsdata.analytics.android.sdk.plugin.registerLCSAPlugin
import com.sensorsdata.analytics.android.sdk.plugin.unregisterLCSAPlugin
import app.media.DeviceChannel
import dimension.toDp
import download.DownloadListener
import logging.AppLogger
import app.cache.download.MediaProviderLocator
import app.cache.download.VideoMontageOpener
import mediaservice.downloadRecords
import mediaservice.showDownloadDialog
import navigation.ChannelNavigator
import download.notice.DownloadNoticeViewHolder
import ext.orDefault
import ext.orFalse
import ext.orDefault as orText
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import storage.PreferenceStore
import app.host.UserSession
import view.factory.ViewFactory

/**
 * LC messages - main page fragment
 */
@SensorsDataTrackAppViewScreen
class LCMessageMainFragment : BaseMessageFragment() {

    /**
     * Makes onDestroy's teardown run at most once; it is set before the release steps begin.
     */
    private var isDestroyed  = false
    /**
     * Joins the Koin scope keyed to LCMediaMessageActivity. getOrCreateScope returns the existing
     * scope if one exists, so this fragment and others in the same scope share one
     * MessagePlayHelper.
     */
    private val scope: Scope = getKoin().getOrCreateScope(
        "LCMediaMessageActivity",
        named<LCMediaMessageActivity>()
    )

    /**
     * Holds the shared page state: the channel, current message and record, player, pager,
     * fish-eye bus and popup manager. Most methods below read and write it.
     */
    private val messageHelper by scope.inject<MessagePlayHelper>()

    private val mCoroutineManager: LcCoroutineManager by lazyCoroutineManager()

    /**
     * Created lazily because it needs the host activity. Its first use is the listener
     * registration in onCreate, which runs after the fragment is attached.
     */
    private val downloadManager by lazy {
        DownloadHelper2(fragment.requireActivity(), TaskSourceFrom.SOURCE_MEDIA_STANDARD_MESSAGE.source)
    }

    private val playHelper by lazy {
        AlbumSaver()
    }

    private val shareManager by lazy {
        MediaProviderLocator.provider().shareManager()
    }

    /**
     * Each plugin gets this fragment as its Koin parameter, so it can call back into the page.
     */
    private val titlePlugin: MessageTitlePlugin by inject { parametersOf(this) }

    private val playPlugin: MessagePlayPlugin by inject { parametersOf(this) }

    private val businessPlugin: MessageBusinessPlugin by inject { parametersOf(this) }

    /**
     * Looks up the window strategy by user id and device id. An empty device id is passed when no
     * channel is set.
     */
    override fun getWindowRadioMode(): OnWindowRadioItemListener.WindowRadioTMode
        = TrackingHelper.getWindowStrategy(
            UserSession.getInstance().userId.toString(),
            messageHelper.mediaChannel?.deviceId ?: ""
        ).windowRadioMode

    override fun isVideoLandscape(): Boolean
        = messageHelper.mediaChannel?.channelSet?.isMultiCamera.orFalse()

    override fun isFullScreenMode(): Boolean
        = messageHelper.mediaChannel?.hasFishEyeFlag().orFalse()

    // Collapsed play area: 14% of the screen height, measured once
    private val collapsedHeight: Int =
        ((AppContextHolder.getContext()?.resources?.displayMetrics?.heightPixels
            ?: 1080) * 0.14).toInt()

    /**
     * Returns false in picture mode. For channels with the cm_fishEye property, it also returns
     * false while the current mode is 0 or 2. In every other case it returns true.
     * refreshLandscapeBus uses the result to show or hide the fish-eye button.
     */
    private fun canShowFishEye(): Boolean {
        if (messageHelper.isPictureMode()) return false
        val channel = messageHelper.mediaChannel
        if (channel?.channelRefSet?.hasProperty("cm_fishEye") == true) {
            val fishEyeMode = messageHelper.busHelper.currentMode()
            if (fishEyeMode == 0 || fishEyeMode == 2) {
                return false
            }
        }
        return true
    }

    /**
     * Registers the four selectable modes in the order 0, 2, 1, 3. Each entry pairs a mode id with
     * its normal and full-screen selector drawables. This runs from parseParams, before the mode
     * views are created in the layout provider.
     */
    private fun initFishEyeModes() {
        val modes = ArrayList<FishEyeModeData>()
        modes.add(
            FishEyeModeData(
                0,
                R.drawable.biz_fisheye_mode_selector,
                R.drawable.biz_fisheye_fullscreen_mode_selector
            )
        )
        modes.add(
            FishEyeModeData(
                2,
                R.drawable.biz_vertical_mode_selector,
                R.drawable.biz_vertical_fullscreen_mode_selector
            )
        )
        modes.add(
            FishEyeModeData(
                1,
                R.drawable.biz_horizontal_mode_selector,
                R.drawable.biz_horizontal_fullscreen_mode_selector
            )
        )
        modes.add(
            FishEyeModeData(
                3,
                R.drawable.biz_vr_mode_selector,
                R.drawable.biz_vr_fullscreen_mode_selector
            )
        )
        messageHelper.busHelper.setModes(modes)
    }

    /**
     * Scales the video while the play area collapses or expands. The ratio is collapsed height
     * over expanded height: 336 over 1000 gives 0.336. Ratios outside 0 to 1 skip the update, for
     * example when the expanded height is 0 and the ratio becomes Infinity. The vertical holder is
     * set to 1 while expanding and to the ratio while collapsing, and only if it reports itself
     * scalable.
     */
    private fun applyExpandProgress(expanding: Boolean) {
        val ratio = collapsedHeight.toFloat() / expandedHeight()
        if (ratio < 0 || ratio > 1) return
        messageHelper.player?.viewControl?.onScaleChanged(expanding, ratio)
        playPlugin.verticalHolder()?.takeIf { it.isScalable() }
            ?.setContentScale(if (expanding) 1f else ratio)
    }

    /**
     * In full screen, hides the vertical business layout and paints the background c72. Leaving
     * full screen restores the layout and a transparent background.
     */
    private fun updateFullScreenBusView(isFull: Boolean) {
        businessPlugin.verticalHolder()?.busLayout()?.apply {
            visibility = if (isFull) View.GONE else View.VISIBLE
        }

        backgroundLayout().setBackgroundResource(
            if (isFull) R.color.c72 else R.color.transparent
        )
    }

    /**
     * Called from onStart. For fish-eye channels it switches to the current mode again, so the
     * player and the mode views get that mode once more.
     */
    private fun refreshFishEyeMode() {
        if (messageHelper.mediaChannel?.channelRefSet?.hasProperty("cm_fishEye").orFalse()) {
            messageHelper.busHelper.switchMode(messageHelper.busHelper.currentMode())
        }
    }

    /**
     * Only channels with hasMiddleJump lift the orientation suppression and turn the orientation
     * listener back on when the page is shown again.
     */
    private fun refreshPlayerState() {
        messageHelper.mediaChannel?.takeIf { it.hasMiddleJump }?.let {
            controller.unsuppress()
            controller.enableOrientationListener()
        }
    }

    /**
     * Shows and starts the guide at most once per device id. GuideCache records that it was shown,
     * so later calls for the same device do nothing. Nothing happens when there is no channel or
     * device id.
     */
    private fun playMessageOnce() {
        messageHelper.mediaChannel?.deviceId?.let { deviceId ->
            if (!GuideCache.isGuideShown(deviceId)) {
                playPlugin.verticalHolder()?.setGuideVisible(true)
                playPlugin.verticalHolder()?.startGuide()
                GuideCache.setGuideShown(deviceId, true)
            }
        }
    }

    /**
     * Gives the collapsed size for landscape-layout channels. With 3 or more views it divides by
     * frameRatio * 1.5, and with 2 views on a multi-page pager by frameRatio * 2; in both cases
     * cornerRadius is taken off first. In every other case collapsedHeight is divided by
     * frameRatio: 336 / 0.5625 = 597. With no channel it uses 336 * 16 / 9 = 597 in integer
     * arithmetic.
     */
    private fun computeHorizontalHeight(): Int {
        return messageHelper.mediaChannel?.let { info ->
            when {
                info.channelSet.multiViewCount >= 3 -> ((collapsedHeight - PipUtils.cornerRadius) / (info.frameRatio * 1.5)).toInt()
                info.channelSet.multiViewCount == 2 -> {
                    val pagerHelper = messageHelper.pagerHelper
                    if (pagerHelper != null && !pagerHelper.isSinglePage()) {
                        ((collapsedHeight - PipUtils.cornerRadius) / (info.frameRatio * 2)).toInt()
                    } else {
                        (collapsedHeight / info.frameRatio).toInt()
                    }
                }
                else -> (collapsedHeight / info.frameRatio).toInt()
            }
        } ?: (collapsedHeight * 16 / 9)
    }

    /**
     * Gives the collapsed size for portrait-layout channels. Fish-eye channels use collapsedHeight
     * / frameRatio. Two-view channels use 336 / 0.5625 = 597. All others use 336 * 0.5625 = 189.
     */
    private fun computeVerticalHeight(): Int {
        return if (messageHelper.mediaChannel?.hasFishEye() == true) {
            (collapsedHeight / messageHelper.mediaChannel!!.frameRatio).toInt()
        } else if (messageHelper.mediaChannel?.channelSet?.multiViewCount == 2) {
            (collapsedHeight / 0.5625).toInt()
        } else {
            (collapsedHeight * 0.5625).toInt()
        }
    }

    /**
     * Picks the vertical or horizontal formula by isPortraitLayout. The collapse listener passes
     * the result to setPlayViewWidth.
     */
    private fun computeTargetHeight(): Int {
        return messageHelper.mediaChannel?.let { channel ->
            when {
                channel.isPortraitLayout -> computeVerticalHeight()
                else -> computeHorizontalHeight()
            }
        } ?: (collapsedHeight * 16 / 9)
    }

    /**
     * Restarts playback on resume or unhide. It does so only when a source exists, nothing is
     * playing, picture mode is off and the current message is known not to be multi-image. A null
     * message gives null, not false, so it blocks the restart. A cloud source restarts only when
     * its handle is 0, while any other source always restarts. The business resume hook is skipped
     * when play is disabled.
     */
    private fun checkCloudSourceHandle() {
        if (messageHelper.isPlayDisabled()) return
        val isMultiImage =
            if (messageHelper.currentMessage != null) MessageBusUtils.isMultiImageMessage(messageHelper.currentMessage!!) else null
        val data: RecordRemoteSource? = messageHelper.player?.playControl?.getSource(-1)
        if (data != null && messageHelper.isPlaying() == false && messageHelper.isPictureMode() == false && isMultiImage == false) {
            if (messageHelper.player?.playControl?.getSource(-1) is LCCloudSource) {
                if ((messageHelper.player?.playControl?.getSource(-1) as LCCloudSource).handle == 0L) {
                    messageHelper.startPlay(playPlugin.playSource())
                }
            } else {
                messageHelper.startPlay(playPlugin.playSource())
            }
        }
        businessPlugin.onBusinessResume()
    }

    /**
     * Missing ids go to the service as the text "null" for the channel and 0 for the message. The
     * callback later writes the fetched message back into the same Bundle.
     */
    fun fetchMessageInfo(params: Bundle?, messageInfo: UniAlarmMessageInfo?) {
        MessageUtils.getMessageService().fetchAlarmDetail(
            messageInfo?.productId,
            messageInfo?.deviceId,
            messageInfo?.channelId?.toString() ?: "null",
            messageInfo?.id ?: 0L,
            "",
            MessageInfoCallback(params, this, messageInfo)
        )
    }

    /**
     * Plugin listeners are wired after super has bound the views. Fish-eye-flag channels start
     * with the orientation controller unsuppressed, and all others start with it suppressed.
     */
    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        messageHelper.setOrientationController(controller)
        messageHelper.setPlayWindow(playWindowView())
        if (isFullScreenMode()) {
            controller.unsuppress()
        } else {
            controller.suppress()
        }
        playPlugin.onInit()
        titlePlugin.onInit()
        businessPlugin.onInit()

        // A window change hides the landscape panel and rechecks whether the fish-eye button may
        // show.
        playPlugin.setOnWindowChangedListener {
            refreshLandscapeBus()
        }
        playPlugin.setOnWindowClickListener {  }
        playPlugin.setOnFullScreenChangedListener { isFull ->
            updateFullScreenBusView(isFull)
        }
        playPlugin.setOnOrientationRequestListener {
            adjustLayoutForConfiguration(it)
        }
        // On each page change the layout is adjusted to the top activity's current configuration,
        // and then the helper records the page. Non-FragmentActivity tops skip the adjustment.
        messageHelper.pagerHelper?.setOnPageSelectedListener { page ->
            val topActivity = ActivityStack.getTopActivity() as? FragmentActivity
            if (topActivity != null) {
                adjustLayoutForConfiguration(topActivity.resources.configuration)
            }
            messageHelper.setSelectedPage(page)
        }

        // Collapsing is ignored while the collapse bar is already visible, which keeps the
        // collapse from repeating. The height animates to collapsedHeight over 300 ms, and the
        // collapsed state is stored in the helper.
        businessPlugin.setOnCollapseListener {
            if (collapseBar().visibility != View.VISIBLE) {
                playPlugin.setCollapsed(true)
                animatePlayHeight(collapsedHeight, 300L, { applyExpandProgress(it) }, { })
                setPlayViewWidth(computeTargetHeight())
                collapseBar().visibility = View.VISIBLE
                messageHelper.setCollapsedState(true)
            }
        }
        // Expanding runs only when the container height equals collapsedHeight exactly. It
        // animates back to the expanded height, restores full width and hides the collapse bar.
        // The collapse bar's click handler below repeats these steps.
        businessPlugin.setOnExpandListener {
            if (playContainer().height == collapsedHeight) {
                playPlugin.setCollapsed(false)
                animatePlayHeight(expandedHeight(), 300L, { applyExpandProgress(it) }, { })
                setPlayViewWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                collapseBar().visibility = View.GONE
                messageHelper.setCollapsedState(false)
            }
        }
        collapseBar().setOnClickListener {
            if (playContainer().height == collapsedHeight) {
                playPlugin.setCollapsed(false)
                animatePlayHeight(expandedHeight(), 300L, { applyExpandProgress(it) }, { })
                setPlayViewWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                collapseBar().visibility = View.GONE
                messageHelper.setCollapsedState(false)
            }
        }
        // With exactly three views, multi-window mode is turned on with the pager's current page,
        // or 3 when there is no pager.
        if (messageHelper.mediaChannel?.channelSet?.multiViewCount == 3) {
            playPlugin.setMultiWindow(true, messageHelper.pagerHelper?.currentPage() ?: 3)
        }

        // When the menu closes in portrait, the window ratio width and mode are applied again.
        // This happens only for channels with at most two views; a missing channel counts as zero
        // views.
        setMenuListener2(object : PlayMenuLayout.MenuCloseListener {
            override fun onMenuClosed() {
                if (messageHelper.screenHelper?.isLandscape() == false) {
                    val multiViewCount = messageHelper.mediaChannel?.channelSet?.multiViewCount ?: 0
                    if (multiViewCount <= 2) {
                        val windowRadioTMode = TrackingHelper.getWindowStrategy(
                            UserSession.getInstance().userId.toString(),
                            messageHelper.mediaChannel?.deviceId ?: ""
                        ).windowRadioMode
                        AppLogger.media.info("closeMenuEnd, windowRadioTMode:$windowRadioTMode")
                        (fragment as? LCSTDPlayFragment)?.applyWindowRadioWidthPortrait(windowRadioTMode)
                        playPlugin.windowRadioController().updateMode(windowRadioTMode)
                    }
                }
            }
        })
        val playbackController = messageHelper.player
        playbackController?.setBackgroundColorRes(R.color.c72)
    }

    /**
     * Called before the views are bound, so the helper holds the channel, records and message by
     * the time afterViewBind and the view factory read them.
     */
    override fun parseParams(params: Bundle?) {
        super.parseParams(params)
        if (params != null) {
            val channelUUID = params.getString("CHANNEL_UUID", "")
            messageHelper.setMediaChannel(messageHelper.findChannel(MessageUtils.normalizeMessageUuid(channelUUID!!)))
            messageHelper.mediaChannel?.let { reportPageEnter(it) }
            // Each extra is cast with as?, so a missing or wrong-typed extra becomes null. A null
            // pair map becomes an empty record list.
            val mediaList =
                params.getSerializable("MediaPlayBackRecordItem") as? RecordInfo
            messageHelper.setPlayRecord(mediaList)
            val pairList =
                params.getSerializable("pairRecordInfos") as? HashMap<String, RecordInfo>
            messageHelper.setPairRecordMap(pairList)
            messageHelper.setPairRecordList(pairList?.values?.toList() ?: emptyList())

            val messageInfo = params.getSerializable("MESSAGE_INFO") as? UniAlarmMessageInfo
            AppLogger.media.debug("message id from caller: ${messageInfo?.id}")

            // A message is refetched only when it has a non-zero id and no skipUrl. In every other
            // case, including null, the helper gets it directly.
            if (messageInfo != null && messageInfo.id != 0L && TextUtils.isEmpty(messageInfo.skipUrl)) {
                fetchMessageInfo(params, messageInfo)
            } else {
                messageHelper.setMessageInfo(messageInfo)
            }

            messageHelper.setSelectTabType(params.getString("selectTabType", ""))
            messageHelper.setNotAutoPlay(params.getBoolean("IS_DMT_NOT_AUTOPLAY_MSGBYID"))
            messageHelper.setStreamHandle(params.getLong("STREAM_HANDLER", 0L))
            messageHelper.setPlayPort(params.getLong("PLAY_PORT", 0L))
            // The default of -1 leaves the stored sound preference untouched. Only 0 or 1
            // overwrite it.
            val playSoundState = params.getInt("MESSAGE_SOUND_STATE", -1)
            val key = MessagePlayPlugin.soundOpenKey(messageHelper.mediaChannel?.deviceId.orText(), messageHelper.mediaChannel?.channelId.toString())
            val id = params.getLong("time", 0L)
            val datePosition = params.getLong("IS_PLAY_MORE_DATE", 0L)

            // IS_PLAY_MORE_DATE takes priority over time. When both are 0, no play time is set.
            if (datePosition != 0L) {
                messageHelper.setPlayTime(datePosition)
            } else if (id != 0L) {
                messageHelper.setPlayTime(id)
            }

            when (playSoundState) {
                0 -> {
                    PreferenceStore.getInstance().putBoolean(key, true)
                }
                1 -> {
                    PreferenceStore.getInstance().putBoolean(key, false)
                }
            }
            messageHelper.setDownloadHelper(downloadManager)
            messageHelper.setAlbumSaver(playHelper)

            AppLogger.media.info("MessageMain, key:$key  playSoundState:$playSoundState  ${messageHelper.isTrialHidden()}")

            // The trial popup opens only when the helper does not hide trials and the user lacks
            // feature 24.
            messageHelper.mediaChannel?.let { deviceChannel ->
                if (!messageHelper.isTrialHidden() && !UserSession.getInstance().hasFeature(24)) {
                    ChannelNavigator.getInstance().showPopup(
                        fragment.requireActivity(),
                        deviceChannel.productId,
                        deviceChannel.deviceId,
                        deviceChannel.channelId.toString(),
                        null,
                        "Message_Popup_FreeTrial"
                    )
                }
            }
            messageHelper.setFeedEnabled(params.getString("query_type", "") == "8" || messageHelper.mediaChannel?.channelRefSet?.hasProperty("pets_addMeals") == true)
        }

        // Runs even when params is null. The fish-eye modes, business init and analytics
        // registration follow in that order.
        messageHelper.initParams(params)

        initFishEyeModes()

        businessPlugin.onBusinessInit()

        registerLcsaPlugin()
    }

    /**
     * In landscape, back first leaves full screen. The base class still gets the event and decides
     * the return value.
     */
    override fun onBackPressed(): Boolean {
        messageHelper.screenHelper?.takeIf { it.isLandscape() }?.let {
            playPlugin.exitFullScreen()
        }
        return super.onBackPressed()
    }

    /**
     * The layout adjustment is posted to the root view's queue, so it runs after the synchronous
     * handlers below. Every configuration change resets the page to the expanded state.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        rootLayout().post {
            adjustLayoutForConfiguration(newConfig)
        }
        super.onConfigurationChanged(newConfig)
        playPlugin.onPlayConfigurationChanged(newConfig)
        businessPlugin.onBusinessConfigurationChanged(newConfig)
        downloadManager.updateConfiguration(newConfig)
        collapseBar().visibility = View.GONE
        messageHelper.setCollapsedState(false)
        applyExpandProgress(true)

        // Landscape resets the popup manager. Back in portrait, a three-view channel on a
        // multi-page pager keeps the bus hidden as if in full screen. A missing channel counts as
        // one view.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            messageHelper.popManager.reset()
        } else {
            // update vertical bus when screen is back to portrait
            val multiViewCount = messageHelper.mediaChannel?.channelSet?.multiViewCount ?: 1
            if (multiViewCount == 3) {
                messageHelper.pagerHelper?.let {
                    updateFullScreenBusView(!it.isSinglePage())
                }
            }
        }

    }

    private fun refreshLandscapeBus() {
        businessPlugin.landHolder()?.setPanelVisible(false)
        setFishEyeButtonVisible(canShowFishEye())
    }

    /**
     * The listener keys tie downloads to their callers: the share dialog passes "share_download",
     * so completed share downloads reach the first listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        playPlugin.onPlayCreate(savedInstanceState)

        downloadManager.registerListener("share_download", object : DownloadListener {
            // Clears the share task for the finished download. For the DownloadCalreRioFile method
            // it also reports click event 2 with the task's product, device and channel.
            override fun onDownloadSuccess(downloadTask: LCDownloadTask) {
                super.onDownloadSuccess(downloadTask)
                shareManager.cancelTask(downloadTask.downloadId)
                if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadCalreRioFile.method) {
                    AndroidRecordingClickReport().setPid(
                        downloadTask.productId
                    ).setDid(downloadTask.deviceId)
                        .setCid(downloadTask.channelId).setEventClick(
                            2
                        ).report()
                }
            }
        })
        downloadManager.registerListener("clip_download", object : DownloadListener {
            // Opens the saved file in the montage screen, and reports click event 4 for the
            // DownloadCalreRioFile method.
            override fun onDownloadSuccess(downloadTask: LCDownloadTask) {
                super.onDownloadSuccess(downloadTask)
                VideoMontageOpener.open(
                    this@LCMessageMainFragment.fragment.requireActivity(),
                    "calreRio_VideoMontage",
                    downloadTask.saveFilePath
                )

                if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadCalreRioFile.method) {
                    AndroidRecordingClickReport().setPid(
                        downloadTask.productId
                    ).setDid(downloadTask.deviceId)
                        .setCid(downloadTask.channelId).setEventClick(
                            4
                        ).report()
                }
            }
        })
        downloadManager.registerListener(
            "download",
            businessPlugin.downloadListener()
        )
    }

    /**
     * Called by MessageInfoCallback and for messages that need no fetch. A null message still
     * replaces the helper's message, but the business plugin is updated only for non-null ones.
     */
    fun updateMessageInfo(messageInfo: UniAlarmMessageInfo?) {
        messageHelper.setMessageInfo(messageInfo)
        messageInfo?.let { businessPlugin.updateMessage(it) }
    }

    override fun onStart() {
        super.onStart()
        refreshFishEyeMode()
    }

    override fun onResume() {
        super.onResume()
        checkCloudSourceHandle()
    }

    override fun onPause() {
        super.onPause()
        messageHelper.pause()
    }

    /**
     * Only the transition to shown restores orientation handling and checks playback. The business
     * plugin hears both transitions.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        AppLogger.page.debug("onHiddenChanged  $hidden")
        if (!hidden) {
            refreshPlayerState()
            checkCloudSourceHandle()
        }
        businessPlugin.onBusinessHiddenChanged(hidden)
    }

    override fun onStop() {
        super.onStop()
        businessPlugin.onBusinessStop()
    }

    /**
     * The isDestroyed guard lets the teardown run once. A landscape page asks its activity for
     * portrait first. Coroutines are cancelled before playback stops. Player release is wrapped in
     * a try so that a failure there still lets the popup, controller, plugin, bus and listener
     * cleanup run.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isDestroyed) return
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        isDestroyed = true

        // 移除异步结果
        mCoroutineManager.cancelAll()

        messageHelper.stopPlay()

        AppLogger.page.error("onDestroy ----- ")
        try {
            messageHelper.player?.release()
        } catch (e: Exception) {
            AppLogger.page.error("page destroy error: ${e.message}")
        }
        messageHelper.popManager.notifyPageUnRegister("media")
        controller.suppress()
        controller.disableOrientationListener()

        playPlugin.onPlayDestroy()
        businessPlugin.onBusinessDestroy()
        titlePlugin.cancelJobs()
        messageHelper.busHelper.release()
        downloadManager.clearListeners()
        unregisterLCSAPlugin(this)
    }

    /**
     * Adds pid, did and cid from the channel, empty when no channel is set. It also adds the
     * current orientation and a fixed message media type.
     */
    fun registerLcsaPlugin() {
        registerLCSAPlugin(this) {
            put("pid", messageHelper.mediaChannel?.productId ?: "")
            put("did", messageHelper.mediaChannel?.deviceId ?: "")
            put("cid", messageHelper.mediaChannel?.channelId ?: "")
            put("lp_mode", if (controller.isLandscape()) "landscape" else "portrait")
            put("media_type", "message")
        }
    }

    /**
     * The ratio getters default to 0.5625 when the channel or ratio is missing.
     */
    override fun getPlayRatio(): Double
        = messageHelper.mediaChannel?.frameRatio.orDefault(0.5625)

    /**
     * The secondary ratio reads the second related channel.
     */
    override fun getSecondaryRatio(): Double
        = (messageHelper.mediaChannel?.relatedChannels?.getOrNull(1)?.frameRatio).orDefault(0.5625)

    override fun getPlayCount(): Int
        = messageHelper.mediaChannel?.channelSet?.multiViewCount ?: 1

    override fun getPrimaryRatio(): Double
        = (messageHelper.mediaChannel?.relatedChannels?.get(0)?.frameRatio).orDefault(0.5625)

    override fun getStatusBarHeight(): Int
        = 80f.toDp()

    /**
     * Registers this page with the popup manager under the "media" key, which onDestroy
     * unregisters. It then loads the entering-page, page-message and stay-time rules.
     */
    fun reportPageEnter(source: DeviceChannel) {
        // Registers the page popup params and the page-enter behavior
        val pageParams = PageParams(fragment.requireActivity(),  "liveViewStandard_vasBubblePopup",  source.productId,  source.deviceId, source.channelId.toString())

        messageHelper.popManager.notifyPageRegister("media", pageParams)
        messageHelper.popManager.loadRule(
            "BEHAVIOR_ENTERING_THE_PAGE",
            "BEHAVIOR_PAGE_MSG",
            "STAY_TIME")
    }

    /**
     * Supplies the five page views. Each builder binds its holder to the plugin or helper that
     * drives it, so later plugin calls act on these views.
     */
    override fun getLayoutProvider(): ViewFactory = object : ViewFactory {
        override fun createPrimaryView(inflater: LayoutInflater, container: ViewGroup?): View {
            val holder = MessagePlayViewHolder(inflater, container)
            playPlugin.bindVerticalHolder(holder)
            holder.modeView().apply {
                tag = "view_vertical"
                messageHelper.busHelper.addModeView(this)
            }
            // Mode 3 shows the one-time guide and turns on the orientation listener, and every
            // other mode turns it off. A window zoomed above scale 1 is brought to the front.
            // Cloud image records always get mode 0 on the player.
            messageHelper.busHelper.setOnModeChangeListener { fishEyeMode ->
                if (fishEyeMode == 3) {
                    playMessageOnce()
                    controller.enableOrientationListener()
                } else {
                    controller.disableOrientationListener()
                }
                val windowScale = messageHelper.player?.viewControl?.getScale(0) ?: 0f
                if (windowScale > 1) {
                    messageHelper.player?.viewControl?.bringToFront(0)
                }
                messageHelper.player?.viewControl?.setFishEyeMode(if (messageHelper.currentRecord?.recordInfoType == "TYPE_CLOUD_IMAGE") 0 else fishEyeMode)
            }
            // fishEye
            messageHelper.busHelper.switchMode(messageHelper.busHelper.currentMode())
            return holder.playView()
        }

        // The landscape play holder starts in single-window or multi-window form, and in
        // full-ratio form when the stored strategy is RADIO_FULL.
        override fun createSecondaryView(inflater: LayoutInflater, container: ViewGroup?): View {
            val holder = MessageLandPlayViewHolder(inflater, container)

            playPlugin.bindLandHolder(holder)
            holder.setSingleWindow(messageHelper.isSingleWindow())
            holder.setRadioFull(TrackingHelper.getWindowStrategy(  UserSession.getInstance().userId.toString(),  messageHelper.mediaChannel?.deviceId ?: "")
                    .windowRadioMode == OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL)
            holder.landModeView().apply {
                tag = "view_horizontal"
                messageHelper.busHelper.addModeView(this)
            }

            // fishEye
            messageHelper.busHelper.switchMode(messageHelper.busHelper.currentMode())
            return holder.getRoot()
        }

        override fun createHeaderView(inflater: LayoutInflater, container: ViewGroup?): View {
            val holder = MessageTitleViewHolder(inflater, container)
            messageHelper.setTitleHolder(holder)
            titlePlugin.bindVerticalHolder(holder)
            titlePlugin.setBackListener { activity?.finish() }
            // Sharing opens the task dialog and then a download dialog keyed "share_download". The
            // first callback downloads the chosen records. The second cancels the share task of
            // the first record and reports click event 2 for cloud records, with "" and "0" as the
            // missing device and channel fallbacks.
            titlePlugin.setShareListener { recordInfos: List<RecordInfo> ->
                messageHelper.mediaChannel?.let { channel ->
                    // share
                    shareManager.showTaskDialog(fragment.requireActivity()) {
                        downloadManager.showDownloadDialog(
                            channel,
                            recordInfos,
                            "share_download",
                            { list ->
                                downloadManager.downloadRecords(list)
                            },
                            { list ->
                                if (list.isNotEmpty()) {
                                    shareManager.cancelTask(list[0].recordId)
                                    // report share click event
                                    if (list[0].recordInfoType == "TYPE_CLOUD") {
                                        AndroidRecordingClickReport().setPid(
                                            list[0].productId
                                        ).setDid(list[0].deviceSnCode ?: "")
                                            .setCid(list[0].channelIndex ?: "0").setEventClick(
                                                2
                                            ).report()
                                    }
                                }
                            },
                            titleRes = R.string.common_share,
                            showShare = true,
                            showSave = true
                        )
                    }
                }
            }
            return holder.getRoot()
        }

        override fun createFooterView(inflater: LayoutInflater, container: ViewGroup?): View {
            val holder = MessageLandBusViewHolder(inflater, container, true)
            businessPlugin.bindLandHolder(holder)
            return holder.landBusView()
        }

        // The download notice view is built over the vertical bus layout and attached to the
        // activity's content root, so it sits above the page.
        override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View {
            val holder = MessageVerticalBusViewHolder(inflater, container)
            messageHelper.setDownloadNoticeHolder(DownloadNoticeViewHolder(
                layoutInflater,
                holder.busLayout()
            ).apply {
                this@LCMessageMainFragment.activity?.findViewById<ViewGroup>(android.R.id.content)?.addView(rootView)
            })
            businessPlugin.bindVerticalHolder(holder)
            return holder.busLayout()
        }
    }

    /**
     * Keeps a reference to the fragment and the original message. Any failure, or a response with
     * no data or id 0, falls back to the original message.
     */
    class MessageInfoCallback(
        private val bundle: Bundle?,
        private val fragment: LCMessageMainFragment,
        private val messageInfo: UniAlarmMessageInfo?
    ) : FailureInterceptor<UniAlarmMessageInfo>() {
        override fun onSuccess(result: HttpResponse<UniAlarmMessageInfo>) {
            super.onSuccess(result)
            // On success with usable data, the fetched message replaces MESSAGE_INFO in the Bundle
            // and is pushed to the fragment.
            if (result.data()?.id == 0L || result.data() == null) {
                fragment.updateMessageInfo(this.messageInfo)
            } else {
                bundle?.putSerializable("MESSAGE_INFO", result.data())
                fragment.updateMessageInfo(result.data())
            }
        }

        override fun onBeforeCall() {
            super.onBeforeCall()
        }

        override fun onAfterCall() {
            super.onAfterCall()
        }

        /**
         * Updates the fragment with the fallback before the base class decides the return value.
         */
        override fun onFailure(result: HttpResponse<*>?): Boolean {
            fragment.updateMessageInfo(this.messageInfo)
            return super.onFailure(result)
        }
    }
}
