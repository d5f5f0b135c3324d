package com.mm.lc.media.professional.plugin

import androidx.fragment.app.Fragment
import base.BasePlugin
import base.PluginCallback
import com.android.lc.download.api.entity.TaskSourceFrom
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.lc.lib.dispatch.callback.Callback
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.helper.WindowModeConfig
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.operasort.listener.OperaSortListener
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.plugin.sub_plugin.PlayRecordVideoPlugin
import com.mm.lc.media.professional.ui.PlaybackLayout
import com.mm.lc.media.professional.ui.RadioPopupWindow
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.PlayViewLayoutController
import com.mm.lc.media.recordbase.download.DownloadHelper2
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import app.cache.download.RecordDownloadHelper
import media.MediaChannel
import app.plugin.functions.BottomPanelView
import app.plugin.functions.CloudPanel
import app.plugin.functions.LoadingView2
import app.plugin.functions.MessageView
import app.plugin.functions.RecordPanel
import app.popup2.PagePopController
import record.RecordDataSource
import app.plugin.PluginRegistrar
import app.iot2.IotServiceClient
import app.host.UserSession
import task.TaskLoadingListener
import app.util.BooleanUtils
import java.util.Observer

class PlaybackPlugin : BasePlugin<PlayView, BasePresenter<PlayView>>(),
    PlayView, PluginRegistrar, PluginCallback {
    private var mediaType: String? = null
    private var channelName: String? = null
    private var mediaChannel: MediaChannel? = null
    private lateinit var mItemClickListener: ItemClickListener
    private var portraitHelper: RadioPopupWindow? = null
    private var playbackLayout: PlaybackLayout? = null
    private var navTabController: NavTabController? = null
    private var controller: PlaybackControllerImpl? = null
    private var messageView: MessageView? = null
    private var cloudPanel: CloudPanel? = null
    private var cloudController: RecordPanel? = null
    private var panelView: BottomPanelView? = null
    private var bottomBar: LoadingView2? = null
    private var messagePlugin: PlayMessagePlugin? = null
    private var recordVideoPlugin: PlayRecordVideoPlugin? = null
    /**
     * The speed to restore when the speed panel closes. 0F means none is saved.
     */
    private var playSpeed = 0F
    private var recordCache: HashMap<String, List<RecordInfo>>? = null
    private var controlsHidden: Boolean = false
    private var isLoaded: Boolean = false
    private val observer: Observer
    private val orientationHelper: FragmentOrientationHelper
    private val playModeManager: PlayModeManager
    private val pagePopController: PagePopController
    private val layoutController: PlayViewLayoutController
    private val pluginLazy: Lazy<*>
    private val helperLazy: Lazy<*>
    private val handlerLazy: Lazy<*>
    private val playerWindowListenerLazy: Lazy<PlayerWindowListener>
    private val recordPlayerLazy: Lazy<RecordPlayerPresenter>
    private val recordDataSourceLazy: Lazy<RecordDataSource>
    private val downloadHelperLazy: Lazy<DownloadHelper2>
    private val taskLoadingListener: TaskLoadingListener
    private val operaSortListener: OperaSortListener
    private val channelObserver: ChannelObserver
    private val configObserver: ConfigObserver

    private var currentRecord: RecordInfo? = null

    /**
     * Created on first access, not when the plugin is built.
     */
    private val recordPlayer: RecordPlayerPresenter
        get() = recordPlayerLazy.value

    private val downloadHelper: DownloadHelper2
        get() = downloadHelperLazy.value

    private val recordDataSource: RecordDataSource
        get() = recordDataSourceLazy.value

    private val playerWindowListener: PlayerWindowListener
        get() = playerWindowListenerLazy.value

    companion object

    inner class MessageStateChangeImpl : PlayMessagePlugin.SelectionListener {
        override fun onMessagePushEvent() {
            LoggerProvider.defaultLogger().log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            setMessageVisible(true)
        }

        override fun onIndexSelected(index: Int) {
            navTabController?.selectNavTab(index)
        }
    }

    enum class BusType {
        None, Message, Cloud, CloudPic, Local, Nvr
    }

    /**
     * Stays None until one of the switch functions runs with a panel present.
     */
    private var busType: BusType = BusType.None

    /**
     * 切换云端录像
     */
    private fun switchToCloudBus(): Unit? {
        // When panelView is null nothing runs and busType keeps its old value. The other switch
        // functions behave the same way.
        return panelView?.let {
            it.setLiveSelected(false)
            it.setCloudSelected(true)
            it.setCloudPicSelected(false)
            it.setLocalSelected(false)
            it.setNvrSelected(false)
            busType = BusType.Cloud
            messagePlugin?.setLandMessageVisible(false)
            recordVideoPlugin?.setRecordPanelVisible(true)
        }
    }

    private fun showWindowModePopup() {
        // Dismisses any open popup first, so at most one is shown at a time.
        portraitHelper?.let {
            it.dismissPopup()
            portraitHelper = null
        }
        var popup: RadioPopupWindow? = null
        val activity = fragment.activity
        if (activity != null) {
            // The window mode is stored per user id and device id. With no channel the device id
            // is empty.
            val windowMode = WindowModeConfig.get(
                UserSession.get().getUserId().toString(),
                mediaChannel?.getDeviceId() ?: ""
            ).getWindowMode().name
            val listener = object : OnWindowRadioItemListener {
                override fun onRadioItemSelected(windowRadioTMode: OnWindowRadioItemListener.WindowRadioTMode) {
                    WindowModeConfig.get(
                        UserSession.get().getUserId().toString(),
                        mediaChannel?.getDeviceId() ?: ""
                    ).setWindowMode(windowRadioTMode)
                    // In landscape the message view is laid out again before the mode change is
                    // applied.
                    if (obtainOrientationHelper().isLandscape()) {
                        messageView?.refreshLayout()
                    }
                    obtainWindowModeController().onWindowModeChanged(windowRadioTMode)
                }
            }
            popup = RadioPopupWindow(activity, windowMode, listener)
        }
        // When the fragment has no activity, this clears portraitHelper and nothing is shown.
        portraitHelper = popup
        fragment.view?.let { portraitHelper?.showAt(it) }
    }

    private fun switchToCloudPicBus(): Unit? {
        return panelView?.let {
            it.setLiveSelected(false)
            it.setCloudSelected(false)
            // The cloud picture tab is marked selected only when canShowRecordTab allows it, yet
            // busType still becomes CloudPic.
            it.setCloudPicSelected(canShowRecordTab(mediaChannel))
            it.setLocalSelected(false)
            it.setNvrSelected(false)
            busType = BusType.CloudPic
            messagePlugin?.setLandMessageVisible(false)
            recordVideoPlugin?.setRecordPanelVisible(true)
        }
    }

    /**
     * 切换本地录像
     */
    private fun switchToLocalBus(): Unit? {
        return panelView?.let {
            it.setLiveSelected(false)
            it.setCloudSelected(false)
            it.setCloudPicSelected(false)
            it.setLocalSelected(true)
            it.setNvrSelected(false)
            busType = BusType.Local
            messagePlugin?.setLandMessageVisible(false)
            recordVideoPlugin?.setRecordPanelVisible(true)
        }
    }

    /**
     * 切换NVR
     */
    private fun switchToNvrBus(): Unit? {
        return panelView?.let {
            it.setLiveSelected(false)
            it.setCloudSelected(false)
            it.setCloudPicSelected(false)
            it.setLocalSelected(false)
            it.setNvrSelected(true)
            busType = BusType.Nvr
            messagePlugin?.setLandMessageVisible(false)
            recordVideoPlugin?.setRecordPanelVisible(true)
        }
    }

    private fun shareRecords() {
        controller?.recordInfo?.let {
            var list: List<RecordInfo>? = null
            val recordType: Int
            // Record mode shares the message list. Otherwise it shares the file browser records
            // for the current record.
            if (controller?.isRecordMode == true) {
                //录像模式显示消息list
                list = messagePlugin?.getRecordList()
                recordType = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_MESSAGE.source
            } else {
                //视频模式显示文件浏览器数据
                list = recordVideoPlugin?.listRecords(it)
                recordType = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_RECORD.source
            }
            // A null list becomes empty, so filterRecords always gets a list.
            if (list == null) {
                list = ArrayList()
            }
            mediaChannel?.let { mediaChannel ->
                val gist = filterRecords(list as List<RecordInfo>)
                // Nothing opens when filterRecords returns null or the fragment has no activity.
                if (gist != null) {
                    val activity = fragment.activity
                    if (activity != null) {
                        //打开loading分享弹框
                        busHolder.requestTaskLoading(activity) {
                            openShareDialog(recordType, mediaChannel, gist)
                        }
                    }
                }
            }
        }
    }

    private fun openShareDialog(
        recordType: Int,
        mediaChannel: MediaChannel,
        gist: List<RecordInfo>
    ) {
        RecordDownloadHelper.downloadRecordsWithCallbacks(
            downloadHelper.withSource(recordType), //下载工具
            mediaChannel,//设备
            gist,//文件列表
            "share_download",
            { records ->
                downloadRecords(records)
            },
            {
                //点击分享后回调
                reportShareClick(it)
            },
            true,
            R.string.common_share, //设置Title内容
            true,
            true
        )
    }

    private fun downloadRecords(records: List<RecordInfo>) {
        RecordDownloadHelper.showDownloadProgress(downloadHelper, records, false)
    }

    private fun reportShareClick(gist: List<RecordInfo>) {
        gist.apply {
            // Only the first record is used. Its loading task is cancelled by record id, with an
            // empty id when it has none, and for cloud records the share click is reported.
            if (this.isNotEmpty()) {
                val first = this[0]
                busHolder.cancelTask(first.recordId ?: "")
                if (first.recordInfoType == "TYPE_CLOUD") {
                    AndroidRecordingClickReport()
                        .setPid(first.productId)
                        .setDid(first.deviceSnCode ?: "")
                        .setCid(first.channelIndex ?: "0")
                        .setEventClick(2)
                        .report()
                }
            }
        }
    }

    private fun onSpeedSelected(speed: Float) {
        if (controller?.changeSpeed(speed) == true) {
            // Speeds at or above 1 are shown without decimals, so 2.0 becomes "2" while 0.5 stays
            // "0.5".
            val number: Number = if (speed >= 1.0F) speed.toInt() else speed
            val text = fragment.resources.getString(R.string.play_message_speed_play_suc_toast, number.toString())
            showToast(text)
            // Speed changes are reported only for cloud records, and only after changeSpeed
            // returned true.
            if (controller?.recordInfo?.recordInfoType == "TYPE_CLOUD") {
                AndroidRecordingClickReport()
                    .setPid(controller?.recordInfo?.productId)
                    .setDid(controller?.recordInfo?.deviceSnCode ?: "")
                    .setCid(controller?.recordInfo?.channelIndex ?: "0")
                    .setEventClick(3)
                    .report()
            }
        }
    }

    private fun onPipModeChanged(isPip: Boolean) {
        // Only layouts with fewer than 3 views are updated. A missing count counts as 1, so a
        // channel without a channel set still passes.
        if (BooleanUtils.valueOrDefault(mediaChannel?.getChannelSet()?.getMultiViewCount(), 1) < 3) {
            // In lite mode the cloud panel follows only the live state and ignores
            // picture-in-picture and split support.
            if (MediaCommonDiffHolder.mediaCommonDiff.isLiteMode()) {
                cloudPanel?.setVisible(controller?.isLiveMode != true)
            } else {
                cloudPanel?.setVisible(
                    !isPip && controller?.isLiveMode != true &&
                        mediaChannel?.getChannelSet()?.isSplitEnabled() == true
                )
            }
            cloudController?.setVisible(
                !isPip && controller?.isLiveMode != true &&
                    mediaChannel?.getChannelSet()?.isSplitEnabled() == true
            )
            if (controller?.isRecordMode == true) {
                messageView?.updatePipMode(
                    isPip,
                    BooleanUtils.valueOrDefault(mediaChannel?.getChannelSet()?.getMultiViewCount(), 1)
                )
                messagePlugin?.updatePipMode(isPip)
            } else {
                applyPipMode(isPip)
            }
        }
    }

    private fun onScreenTypeSelected(screenType: Int) {
        switchScreenType(screenType)
    }

    private fun createPlayerWindowListener(): PlayerWindowListener {
        return PlayerWindowListener()
    }

    private fun createDownloadHelper(host: Fragment): DownloadHelper2 {
        // requireActivity throws if the fragment is not attached to an activity.
        val activity = host.requireActivity()
        val source = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_RECORD.source
        val helper = DownloadHelper2(activity, source)
        helper.reporter().setPageName("liveView_deviceVideo_edit")
        return helper
    }

    private fun createPlaybackEventListener(): PlaybackEventListener {
        return PlaybackEventListener()
    }

    private fun onFloatVisibilityChanged(isVisible: Boolean) {
        applyVisibility(isVisible)
    }

    private fun notifyItemClick(isOpen: Boolean, isAnim: Boolean) {
        // Closing resets the message plugin before the listener is told.
        if (!isOpen) {
            resetMessagePlugin()
        }
        // Live mode takes precedence over record mode, and anything else counts as Record.
        val type = if (controller?.isLiveMode == true) {
            PlayType.Live
        } else if (controller?.isRecordMode == true) {
            PlayType.Message
        } else {
            PlayType.Record
        }
        mItemClickListener.onPlayTypeChanged(type, isOpen, isAnim)
    }

    private fun requireRecordInfo(): RecordInfo {
        // Never null. Without a current record, a new empty RecordInfo is returned.
        return controller?.recordInfo ?: RecordInfo()
    }

    /**
     * Dismiss and close both restore the saved speed without a toast.
     */
    private fun onSpeedPanelDismiss() {
        restoreSpeed(false)
    }

    private fun onSpeedPanelClose() {
        restoreSpeed(false)
    }

    private fun setBottomBarVisible(isVisible: Boolean): Unit? {
        return bottomBar?.setVisible(isVisible)
    }

    private fun refreshLocalList(deviceId: String) {
        LoggerProvider.storageLogger().log("PlaybackPlugin,refreshLocalList,deviceId:$deviceId")
        val channel = mediaChannel ?: return
        // The id may match either the channel's device id or the id in its device status. Any
        // other device is ignored.
        if (deviceId != channel.getDeviceId()) {
            if (deviceId != channel.getDeviceStatus()?.getDeviceId()) {
                return
            }
        }
        LoggerProvider.storageLogger()
            .log("PlaybackPlugin,refreshLocalList,getHomeDeviceByIdAsync,deviceId:$deviceId")
        // The device is fetched again before the local records reload. On failure the local list
        // stays as it was.
        IotServiceClient.get().getHomeDeviceByIdAsync(
            channel.getProductId(),
            channel.getDeviceId(),
            object : Callback<Any> {
                override fun onSuccess(result: Any?) {
                    recordVideoPlugin?.refreshLocalRecords()
                }

                override fun onFail(code: String?, message: String?) {}
            })
    }

    /**
     * 恢复播放时候用到的速度
     */
    private fun restoreSpeed(isToast: Boolean) {
        // Hides both speed panels first, then puts back the speed saved in playSpeed. A saved 0
        // means nothing was saved, so no speed is applied. Example: with 2.0 saved while playing
        // at 1.0, it applies 2.0 and, with isToast, shows "2". A saved 0.5 shows "0.5".
        messageView?.setSpeedViewVisible(false)
        panelView?.setSpeedViewVisible(false)
        val currentSpeed = recordPlayer.getPlayConfig().playSpeed
        val savedSpeed = playSpeed
        if (savedSpeed != 0.0F && currentSpeed != savedSpeed) {
            recordPlayer.getPlayConfig().applyPlaySpeed(playSpeed)
            if (isToast) {
                val speed = playSpeed
                val speedText = if (speed >= 1.0F) speed.toInt().toString() else speed.toString()
                val text = fragment.resources.getString(R.string.play_message_speed_play_suc_toast, speedText)
                showTips(text)
            }
        }
        // Cleared after every call, so a later dismiss or close cannot apply the same saved speed
        // again.
        playSpeed = 0.0F
    }

    interface ItemClickListener {
        fun onPlayTypeChanged(playType: PlayType, isOpen: Boolean, isAnim: Boolean)
        fun onDismiss()
    }

    enum class PlayType {
        Live, Message, Record
    }

}
