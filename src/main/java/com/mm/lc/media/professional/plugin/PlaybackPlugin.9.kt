package com.mm.lc.media.professional.plugin

import android.text.TextUtils
import android.view.View
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.entity.rn.StartRNExtendParam
import com.mm.lc.media.professional.entity.rn.StartRNSettingModule
import com.mm.lc.media.professional.fragment.LCMediaLivePreviewFragment
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.plugin.sub_plugin.PlayRecordVideoPlugin
import com.mm.lc.media.professional.ui.PlaybackLayout
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.RecordInfoMapper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.plugin.functions.BottomPanelView
import app.plugin.functions.LoadingView2
import app.plugin.functions.MessageView
import device.MediaChannel
import app.host.AccountChecker
import app.host.UserSession
import client.ClientParams
import codec.Codec
import extensions.orDefault
import liveshare.ChannelNavigator
import app.base.plugin.BaseFragmentPlugin
import app.base.plugin.FragmentPluginView
import callback.CloudDeviceRecordPlayCallback
import java.util.Observer
import app.popup2.PagePopController

/**
 * Fragment plugin that drives live, message and record playback. It routes its view clicks to the
 * controller, the message and record sub-plugins, and the bottom bus navigation.
 */
class PlaybackPlugin : BaseFragmentPlugin<PlayView, BasePresenter<PlayView>>(), PlayView, CloudDeviceRecordPlayCallback,
    FragmentPluginView {

    /**
     * This is the mode reported to ItemClickListener when the landscape message/record entry is
     * tapped.
     */
    enum class PlayType {
        Live, Message, Record
    }

    /**多控制模式下底部操作栏*/
    enum class BusType {
        None, Message, Cloud, CloudPic, Local, Nvr
    }

    interface ItemClickListener {
        fun onPlayTypeChanged(playType: PlayType, isOpen: Boolean, isAnim: Boolean)

        fun onDismiss()
    }

    companion object Keys

    inner class MessageStateChangeImpl : PlayMessagePlugin.MessageStateChange {
        override fun onMessagePushEvent() {
            LoggerProvider.loggers.previewLogger().log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            // A pushed message triggers a refresh of the bus state.
            refreshBusState(true)
        }

        override fun onSelectTab(index: Int) {
            busPlugin?.selectNavTab(index)
        }
    }

    /**最小操作条提示文案*/
    private var minControlTip: MessageView? = null

    /**日志收集类*/
    private val behaviorReporter = RecordInfoMapper()

    private val pagePopController = PagePopController()

    private var startTime = 0L

    private var endTime = 0L

    /**
     * 设备数据信息
     */
    private var mediaChannel: MediaChannel? = null

    /**
     * 操作栏
     */
    private var panelView: BottomPanelView? = null

    /**
     * 业务条布局对应的 presenter
     */
    private var messagePlugin: PlayMessagePlugin? = null

    private var recordVideoPlugin: PlayRecordVideoPlugin? = null

    /**
     * 控制类
     */
    private var controller: PlaybackControllerImpl? = null

    private var host: PlaybackLayout? = null

    private val helper = FragmentOrientationHelper()

    private var mSettingActionBar: LoadingView2? = null
    /**
     * This is created once, on first access, under a lock.
     */
    private val deviceStatus: PlayViewLayoutController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PlayViewLayoutController(this)
    }
    private val observer: Observer = BusStateObserver()

    /**
     * This stays null until a landscape bus tab is chosen.
     */
    private var busType: BusType? = null

    private var controlsHidden = false

    /**
     * 底部操作条对应的 presenter
     */
    private var busPlugin: BottomBusNavFragment? = null

    private lateinit var mediaType: String

    /**
     * 底部业务项点击事件
     */
    private lateinit var mItemClickListener: ItemClickListener

    private val cameraListener = object : ControllerCallback() {
        override fun onCameraStopAblum(code: Int) {
            // Only stop-album and direction results are forwarded to the bus holder; the other
            // camera events are ignored here.
            getBusHolderStatic(this@PlaybackPlugin).onCameraStopAblum(code)
        }

        override fun onCameraStartAblum(code: Int) { }

        override fun onCameraSnapshot(index: Int, model: String?, result: Int) { }

        override fun onDirectionResult(code: Int) {
            getBusHolderStatic(this@PlaybackPlugin).onDirectionResult(code)
        }

        override fun onMaxZoom(h: Boolean) { }

        override fun onMinZoom(h: Boolean) { }

        override fun onZoom(level: Int) { }
    }

    private val multiStorageListener = object : PlayerCallback() {

    }

    private val storageCapacityListener = object : ModulePlayCallback<DknStorageCapacityInfo?> {
        override fun onResult(eventID: Int, status: Int, arg1: Int, result: DknStorageCapacityInfo?) {
            // The controller may be absent, but the bus holder always receives the event id and
            // status.
            this@PlaybackPlugin.controller?.onAblumResult(eventID, status)
            getBusHolderStatic(this@PlaybackPlugin).onAblumResult(eventID, status)
        }
    }

    private var currentRecordInfo: RecordInfo? = null

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view gives a null id, so no branch matches and only the click tracking below
        // runs.
        val id = v?.id
        when (id) {
            R.id.iv_back -> {
                //返回
                this.fragment.activity?.onBackPressed()
            }

            R.id.iv_landscape_window_radio -> {
                showWindowRadioDialog()
            }

            R.id.iv_ai_service -> {
                //AI Service
                fragment.activity?.let {
                    // The account email is encoded before it is placed in the query string.
                    val accountEncode = Codec.encode(UserSession.getInstance().getAccountEmail().toByteArray())
                    val urlAiContent = String.format("https://assistant.example/chat?origin=IA_CamPage&email=%s", accountEncode)
                    ActionHelper.doAction(it, urlAiContent)
                }
            }

            R.id.iv_landscape_speed -> {
                //摄像机竖屏切换横屏
                getPlayerManager().getPlayer().applyVisibility(true)
                changeToLandscape(true)
            }

            R.id.iv_landscape_lock -> {
                //锁屏 解锁屏幕
                toggleScreenLock()
            }

            R.id.tv_playback_land_message, R.id.tv_playback_land_record -> {
                // The player is made visible before the play type is reported to the listener.
                getPlayerManager().getPlayer().applyVisibility(true)
                // Live takes precedence over message playback, and anything else is treated as
                // Record. A null controller therefore yields Record.
                val type = if (controller?.isLivePlay() == true) {
                    PlayType.Live
                } else {
                    if (controller?.isMessagePlay() == true) {
                        PlayType.Message
                    } else {
                        PlayType.Record
                    }
                }
                // mItemClickListener is lateinit, so it must be assigned before this click or an
                // UninitializedPropertyAccessException is thrown.
                mItemClickListener.onPlayTypeChanged(type, true, true)
            }

            R.id.iv_more, R.id.iv_more_full_screen -> {
                //更多
                showMoreMenu()
            }

            R.id.iv_device_share -> {
                //分享
                shareDevice()
            }

            R.id.play_module_custom_opera_speed, R.id.play_module_custom_opera_speed_full_screen -> {
                // The current orientation from helper is passed through unchanged.
                changeToLandscape(helper.isLandscape())
            }

            R.id.iv_device_settings -> {
                // Message playback is paused before leaving the page for device settings.
                messagePlugin?.pausePlay()
                val status = controller?.getPlayState()
                // Any state other than "PAUSE" counts as playing, so the playback can be resumed
                // after returning from settings. If controller is null, nothing is recorded.
                controller?.setPlayingBeforePause(status != "PAUSE")
                val channel = mediaChannel
                if (channel != null) {
                    // TextUtils.isEmpty treats a null productId as empty. Without a productId the
                    // native settings screen is opened; otherwise the productId is the module key.
                    if (TextUtils.isEmpty(channel.productId)) {
                        AccountChecker.instance.deviceNavigator().goDeviceSettings(channel.deviceId, channel.channelId.toString(), channel.productId, channel.deviceStatus?.deviceId, channel.deviceStatus?.productId)
                    } else {
                        val startRNModule = StartRNSettingModule<Any>()
                        startRNModule.apply {
                            moduleKey = channel.productId //产品id
                            productId = channel.productId //产品id
                            isUnpack = true
                            isDebug = false
                            extendParam = StartRNExtendParam().apply {
                                deviceId = channel.deviceId
                                productId = channel.productId
                                channelId = channel.channelId.toString()
                                language = ClientParams.language()
                                shareStatus = channel.rules.shareStatus()
                                account = UserSession.getInstance().accountName()
                            }
                        }
                        setLayout(R.layout.common_progressdialog_layout)
                        // On failure a toast is shown as well; both outcomes call
                        // showProgressDialog.
                        ActionHelper.doAction(fragment.activity, startRNModule.url, object : Callback<Any?> {
                            override fun onFail(code: String, message: String) {
                                showProgressDialog()
                                showToast(R.string.device_manager_load_failed)
                                LoggerProvider.loggers.previewLogger().log("PlaybackPlugin,onFail(DeviceGroupContentFragment.java:1168)------->>code=$code     message=$message")
                            }

                            override fun onSuccess(result: Any?) {
                                showProgressDialog()
                                LoggerProvider.loggers.previewLogger().log("PlaybackPlugin,onSuccess(DeviceGroupContentFragment.java:1162)------->>")
                            }
                        })
                    }
                }
            }

            R.id.iv_muti_track, R.id.ib_iv_muti_track, R.id.iv_muti_track_full_screen -> {
                // Multi-track clicks are forwarded only when the host fragment is an
                // LCMediaLivePreviewFragment; otherwise they are ignored.
                fragment.let { f -> if (f is LCMediaLivePreviewFragment) f.onClick(v) }
            }

            R.id.tv_message_land_bus, R.id.tv_message_land_bus_icon -> {
                //消息
                val panel = panelView
                // This only acts when the tab is not already selected, so repeated taps do not
                // reload the bus. Exactly one of the five selection flags stays true, and busType
                // mirrors it.
                if (panel != null && !panel.isMessageSelected()) {
                    panel.setMessageSelected(true)
                    panel.setCloudSelected(false)
                    panel.setCloudPicSelected(false)
                    panel.setLocalSelected(false)
                    panel.setNvrSelected(false)
                    busType = BusType.Message

                    messagePlugin?.showMessageBus(true)
                    recordVideoPlugin?.showRecordBus(false)
                    // Nav tab 1 is the message tab. All record kinds (cloud, cloud picture, local,
                    // NVR) share tab 2.
                    busPlugin?.selectNavTab(1)
                }

            }

            R.id.tv_cloud_land_bus, R.id.tv_cloud_land_bus_icon -> {
                //云录像
                val panel = panelView
                if (panel != null && !panel.isCloudSelected()) {
                    panel.setMessageSelected(false)
                    panel.setCloudSelected(true)
                    panel.setCloudPicSelected(false)
                    panel.setLocalSelected(false)
                    panel.setNvrSelected(false)
                    busType = BusType.Cloud

                    messagePlugin?.showMessageBus(false)
                    // The record plugin is switched by type string; the message bus is hidden
                    // first so only one bus is visible.
                    recordVideoPlugin?.switchLandscapeRecordType("TYPE_CLOUD")
                    busPlugin?.selectNavTab(2)
                }

            }

            R.id.tv_cloud_pic_land_bus, R.id.tv_cloud_pic_land_bus_icon -> {
                //云相册
                val panel = panelView
                if (panel != null && !panel.isCloudPicSelected()) {
                    panel.setMessageSelected(false)
                    panel.setCloudSelected(false)
                    panel.setCloudPicSelected(true)
                    panel.setLocalSelected(false)
                    panel.setNvrSelected(false)
                    busType = BusType.CloudPic

                    messagePlugin?.showMessageBus(false)
                    recordVideoPlugin?.switchLandscapeRecordType("TYPE_CLOUD_IMAGE")
                    busPlugin?.selectNavTab(2)
                }

            }

            R.id.tv_local_land_bus, R.id.tv_local_land_bus_icon -> {
                //本地回放
                val panel = panelView
                if (panel != null && !panel.isLocalSelected()) {
                    panel.setMessageSelected(false)
                    panel.setCloudSelected(false)
                    panel.setCloudPicSelected(false)
                    panel.setLocalSelected(true)
                    panel.setNvrSelected(false)
                    busType = BusType.Local

                    messagePlugin?.showMessageBus(false)
                    recordVideoPlugin?.switchLandscapeRecordType("TYPE_LOCAL")
                    busPlugin?.selectNavTab(2)
                }

            }

            R.id.tv_nvr_land_bus, R.id.tv_nvr_land_bus_icon -> {
                //nvr回放
                val panel = panelView
                if (panel != null && !panel.isNvrSelected()) {
                    panel.setMessageSelected(false)
                    panel.setCloudSelected(false)
                    panel.setCloudPicSelected(false)
                    panel.setLocalSelected(false)
                    panel.setNvrSelected(true)
                    busType = BusType.Nvr

                    messagePlugin?.showMessageBus(false)
                    recordVideoPlugin?.switchLandscapeRecordType("TYPE_DEVICE_LOCAL")
                    busPlugin?.selectNavTab(2)
                }

            }

            R.id.play_module_custom_opera_clip, R.id.play_module_custom_opera_clip_full_screen -> {
                //片段
                clipRecord()
            }

            R.id.tv_local_record_title -> {
                //切换到本地录像
                if (controller != null) {
                    LoggerProvider.loggers.previewLogger()
                        .log("PlaybackPlugin,onClick, isLocalRecordPlay == " + controller!!.isMessagePlay())
                    // The message-play flag is handed over before selectRecordType so the record
                    // plugin sees the current mode when it switches.
                    recordVideoPlugin?.setMessagePlay(controller!!.isMessagePlay())
                }
                recordVideoPlugin?.selectRecordType("TYPE_LOCAL")
                recordVideoPlugin?.updateLayoutForOrientation()
            }

            R.id.tv_cloud_record_title -> {
                //切换到云录像
                if (controller != null) {
                    LoggerProvider.loggers.previewLogger()
                        .log("PlaybackPlugin,onClick, isCalreRioPlay == " + controller!!.isMessagePlay())
                    recordVideoPlugin?.setMessagePlay(controller!!.isMessagePlay())
                }
                // A missing channel falls back to an empty deviceId and a defaulted channelId
                // instead of passing null.
                recordVideoPlugin?.selectRecordType(
                    if (!ChannelNavigator.instance
                            .shouldPlayLocal(mediaChannel?.productId, mediaChannel?.deviceId ?: "", mediaChannel?.channelId.orDefault().toString())
                    ) "TYPE_LOCAL" else "TYPE_CLOUD"
                )
                recordVideoPlugin?.updateLayoutForOrientation()
            }

            R.id.tv_message_title -> {
                //切换到信息列表，若录像回放，停止录像回放
                recordVideoPlugin?.resetRecordBus()
                messagePlugin?.reloadMessages()
                // Holders are released only when no message is playing (or there is no
                // controller). This keeps a running message playback intact.
                if (controller == null || !controller!!.isMessagePlay()) {
                    messagePlugin?.releaseHolders()
                }
            }

            R.id.play_module_custom_opera_download, R.id.play_module_custom_opera_download_full_screen -> {
                downloadClips()
            }

            R.id.play_module_custom_opera_collect, R.id.play_module_custom_opera_collect_full_screen -> {
                toggleCollection()
            }


            R.id.back_to_the_live, R.id.back_to_the_live_full_screen -> {
                //返回直播
                controller?.setControlBarVisible(false)
                getLiveSwitcher().switchToLive(getPlayerManager().getPlayer().getPlayWindow())
            }

        }
        // Tracking runs after handling, for every click including unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
