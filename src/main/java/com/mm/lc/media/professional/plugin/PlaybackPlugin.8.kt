package com.mm.lc.media.professional.plugin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.channel.cache.ChannelCache
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.hasFlagProperty
import com.mm.lc.baseplaymodule.utils.hasFlagPropertyValue
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.bean.PlaybackChangeInfo
import com.mm.lc.media.professional.operasort.OperaSortProvider
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.plugin.sub_plugin.PlayRecordVideoPlugin
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.PlayViewLayoutController
import java.util.Observer
import app.util.BooleanUtils
import ktx.hideView
import ktx.showView
import mediamodel.MediaChannel
import playevent.PlaybackEventListener
import app.plugin.functions.BottomPanelView
import app.plugin.functions.CloudPanel
import app.plugin.functions.LoadingView2
import app.plugin.functions.MessageView
import pluginbase.BasePlugin
import pluginbase.PluginCallback
import app.cache.download.MediaProviderLocator
import app.cache.download.RecordDownloadHelper

class PlaybackPlugin : BasePlugin<PlayView, BasePresenter<PlayView>>(),
    PlayView, PlaybackEventListener, PluginCallback {


    companion object {}

    enum class PlayType {
        Live,
        Message,
        Record
    }

    enum class BusType {
        None, Message, Cloud, CloudPic, Local, Nvr
    }

    inner class MessageStateChangeImpl : PlayMessagePlugin.MessageStateChange {
        /**
         * A pushed message forces the message UI visible.
         */
        override fun onMessagePushEvent() {
            LoggerProvider.getLoggers()
                .log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            setMessageVisible(true)
        }

        override fun onNavTabChanged(index: Int) {
            busPlugin?.selectNavTab(index)
        }
    }

    private val helper: FragmentOrientationHelper
    private val baseHelper: PlayModeManager
    private val deviceStatus: PlayViewLayoutController
    private val busLazyA: Lazy<*>
    private val playbackObserver: Observer
    private val lazyDeviceInfo: Lazy<*>
    private val lazyRecord: Lazy<*>
    private val playerLazy: Lazy<*>
    private var controller: PlaybackControllerImpl? = null
    private var messagePlugin: PlayMessagePlugin? = null
    private var recordVideoPlugin: PlayRecordVideoPlugin? = null
    private var busPlugin: BottomBusNavFragment? = null
    private var busStateHolder: MessageView? = null
    private var bottomBar: LoadingView2? = null
    private var panelView: BottomPanelView? = null
    private var cloudPanel: CloudPanel? = null
    private var mediaChannel: MediaChannel? = null
    private var mediaType: String? = null
    private var controlsHidden = false
    private var busType: BusType? = null
    override fun onBackPressed(): Boolean {
        // An open download dialog takes the back press before either sub-plugin sees it.
        if (RecordDownloadHelper.isDialogShowing(downloader)) {
            return true
        }

        val message = messagePlugin
        // The message plugin is asked first, and the record plugin only when the message plugin
        // does not handle the press. False means neither one handled it.
        if (message == null || !message.onBackPressed()) {
            val record = recordVideoPlugin
            if (record == null || !record.onBackPressed()) {
                return false
            }
        }
        return true
    }

    override val observer: Observer
        get() = playbackObserver

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerProvider.getLoggers()
            .log("PlaybackPlugin,onViewCreated")

        // Listeners are added on every view creation. Mode and enabled changes then drive the
        // controls and screen type.
        recordVideoPlugin?.refreshOperaList()
        baseHelper.addEnabledListener { updateControlsState(it) }
        baseHelper.addModeListener { applyScreenType(it) }
        if (controlsHidden) {
            this.busStateHolder?.rootView?.hideView()
            this.bottomBar?.contentView?.hideView()
            this.bottomBar?.contentView?.hideView()
            this.panelView?.layout?.hideView()
            // 8 is View.GONE, so the message tools and record bar disappear along with the other
            // hidden views.
            messagePlugin?.setToolsVisibility(8)
            recordVideoPlugin?.setRecordBusVisibility(8)
        }

        // For the all-record media type the record tab and list are set up and the controller is
        // notified before the arguments are read. The record view state is reset last, after the
        // arguments are applied.
        if (mediaType == "LC_MEDIA_TYPE_ALL_RECORD") {
            recordVideoPlugin?.selectTab()
            recordVideoPlugin?.showRecordList(true)
            controller?.notifyChange(
                PlaybackChangeInfo("PLAYBACK_RECORD_TYPE")
            )
            messagePlugin?.initFromArguments(getArguments())
            recordVideoPlugin?.resetViewStates()
        } else {
            messagePlugin?.initFromArguments(getArguments())
        }
    }

    override fun registerObserver(observer: Observer?) {

        // A null observer is ignored.
        observer?.let {
            getEditor().addObserver(it)
        }


    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        run {
            cloudPanel = CloudPanel(this, inflater, container)

            // Both sub-plugins must be set before this runs, as they are dereferenced with !!. The
            // record tab is added before the message tab.
            val recordView = recordVideoPlugin!!.createView(inflater, container)
            if (recordView != null) {
                cloudPanel!!.addTab(recordView, "PLAYBACK_RECORD_TYPE")
            }


            val messageView = messagePlugin!!.createView(inflater, container)
            if (messageView != null) {
                cloudPanel!!.addTab(messageView, "PLAYBACK_MESSAGE_TYPE")
            }

            val pic2 = messagePlugin ?: return@run
            val list =
                OperaSortProvider.getOperaList()
            val downloadActions = MediaProviderLocator.mediaRecordDownloadDiff
            pic2.updateOperaList2(
                list,
                downloadActions.canDownloadRecord(
                    mediaChannel,
                    (controller?.recordInfo ?: null)
                ),
                MediaProviderLocator.mediaRecordDownloadDiff.canPlayRecord(
                    mediaChannel,
                    (controller?.recordInfo ?: null)
                ),
                if ((controller?.recordInfo ?: null) == null) true else canPlayRecord(
                    (controller?.recordInfo ?: null)
                )
            )
        }

        cloudPanel?.setLoading(false)


        return cloudPanel!!.contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LoggerProvider.getLoggers()
            .log("PlaybackPlugin,onActivityCreated")
    }
    /**
     * Any other record count on a three-view channel is copied in its given order.
     */
    fun filterRecords(data: List<RecordInfo>?): List<RecordInfo>? {
        val value: MutableList<RecordInfo> =
            ArrayList()

        val channel = mediaChannel
        val channelWindowInfo = channel?.channelSet
        if (channelWindowInfo != null && channelWindowInfo.multiViewCount == 3) {
            // On a three-view channel, null or empty input gives an empty list, never null.
            if (data == null || data.isEmpty()) {
                return value
            }
            // With three views and exactly three records, the list is reordered so the record for
            // firstChannelId comes first. A firstChannelId outside 0..2, or null, leaves the
            // result empty.
            if (data.size == 3) {
                val channelId: Int? = mediaChannel?.channelSet?.firstChannelId
                if (channelId != null && channelId == 0) {
                    // 1/2/3
                    value.addAll(data)
                } else if (channelId != null && channelId == 1) {
                    // 2/3/1
                    value.add(data[1])
                    value.add(data[2])
                    value.add(data[0])
                } else if (channelId != null && channelId == 2) {
                    // 3/2/1
                    value.add(data[2])
                    value.add(data[1])
                    value.add(data[0])
                }
            } else {
                value.addAll(data)
            }
            return value
        }
        // Channels that are not three-view get the input back as is, including null.
        return data
    }

    fun canPlayRecord(recordInfo: RecordInfo?): Boolean {
        val channel = mediaChannel
        if (channel != null) {
            if (recordInfo == null) {
                // With no record selected, record mode always gives false. Otherwise the record
                // type of the current tab decides, and an unknown type gives false.
                return !BooleanUtils.orDefault(controller?.isRecordMode, false) &&
                    when (recordVideoPlugin?.mediaTabHolder?.recordType) {
                        "TYPE_LOCAL" -> hasFlagProperty(channel, "LocalRecordReplayForward") || PipUtils.isIbmsProject
                        "TYPE_DEVICE_LOCAL" -> BooleanUtils.orDefault(
                            hasFlagPropertyValue(
                                channel,
                                "LocalRecordReplayForward",
                                4
                            ), false
                        ) || PipUtils.isIbmsProject

                        "TYPE_CLOUD" -> true
                        else -> false
                    }
            }
            // Only device, device-local and cloud records can play. Any other type, or a null
            // channel, gives false.
            when (recordInfo.recordInfoType) {
                "TYPE_DEVICE" -> {
                    if (!hasFlagProperty(
                            channel,
                            "LocalRecordReplayForward"
                        )
                    ) {
                        // IBMS projects also allow records without a product id
                        if (PipUtils.isIbmsProject) {
                            val productId = recordInfo.productId
                            return productId.isNullOrEmpty()
                        }
                        return false
                    }
                    return true
                }

                "TYPE_DEVICE_LOCAL" -> {
                    // Device-local records need the flag to carry value 4, not just be present.
                    if (!hasFlagPropertyValue(
                            channel,
                            "LocalRecordReplayForward",
                            4
                        )
                    ) {
                        if (PipUtils.isIbmsProject) {
                            val productId = recordInfo.productId
                            return productId.isNullOrEmpty()
                        }
                        return false
                    }
                    return true
                }

                "TYPE_CLOUD" -> return true
            }
        }
        return false
    }

    fun applyPlayType(showFlag: Boolean, playType: PlayType) {
        panelView?.layout?.showView()
        panelView?.let { cloudPanel ->
            cloudPanel.layout?.showView()
            // Hiding the panel resets the message plugin before the panel state changes.
            if (!showFlag) {
                resetMessagePlugin()
            }
            cloudPanel.setPanelState(showFlag, playType == PlayType.Live)
        }
        panelView?.messageList?.slideOut()
        when (busType) {
            // None is folded into Message, so after this call busType is never None. Only the
            // message bus stays enabled.
            BusType.None, BusType.Message -> {
                panelView?.apply {
                    setMessageBusEnabled(true)
                    setCloudEnabled(false)
                    setCloudPicEnabled(false)
                    setLocalEnabled(false)
                    setNvrEnabled(false)
                }
                messagePlugin?.setLandMessageVisible(true)
                recordVideoPlugin?.setRecordPanelVisible(false)
                messagePlugin?.let { msg ->
                    msg.resetSelection(refresh = false)
                }
                busType = BusType.Message
            }

            else -> {
                // Each remaining bus type enables its own entry and disables the rest. A null
                // busType changes no entry but still switches the panels to record mode.
                when (busType) {
                    BusType.Cloud -> panelView?.apply {
                        setMessageBusEnabled(false)
                        setCloudEnabled(true)
                        setCloudPicEnabled(false)
                        setLocalEnabled(false)
                        setNvrEnabled(false)
                    }

                    BusType.CloudPic -> panelView?.apply {
                        setMessageBusEnabled(false)
                        setCloudEnabled(false)
                        // The cloud picture entry is enabled only when the channel may show the
                        // record tab.
                        setCloudPicEnabled(canShowRecordTab(mediaChannel))
                        setLocalEnabled(false)
                        setNvrEnabled(false)
                    }

                    BusType.Local -> panelView?.apply {
                        setMessageBusEnabled(false)
                        setCloudEnabled(false)
                        setCloudPicEnabled(false)
                        setLocalEnabled(true)
                        setNvrEnabled(false)
                    }

                    BusType.Nvr -> panelView?.apply {
                        setMessageBusEnabled(false)
                        setCloudEnabled(false)
                        setCloudPicEnabled(false)
                        setLocalEnabled(false)
                        setNvrEnabled(true)
                    }

                    else -> {}
                }
                messagePlugin?.setLandMessageVisible(false)
                recordVideoPlugin?.setRecordPanelVisible(true)
            }
        }
    }

    fun setMessageVisible(flag: Boolean) {
        // The record layout always takes the opposite visibility of the message views.
        busStateHolder?.rootView?.visibility = if (flag) View.VISIBLE else View.GONE
        bottomBar?.contentView?.visibility = if (flag) View.VISIBLE else View.GONE
        panelView?.layout?.visibility = if (flag) View.VISIBLE else View.GONE
        panelView?.footer?.visibility = if (flag) View.VISIBLE else View.GONE
        messagePlugin?.setToolsVisible(flag)
        recordVideoPlugin?.setLayoutVisible(!flag)
        // Every call, hiding or showing, selects navigation tab 1.
        busPlugin?.selectNavTab(1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LoggerProvider.getLoggers()
            .log("PlaybackPlugin,onActivityResult requestCode:$requestCode resultCode:$resultCode")
        when (requestCode) {
            513 -> {
                val channel = mediaChannel
                if (channel != null) {
                    val channel2 =
                        BasicDeviceHelper.getChannelUUID(
                            channel.productId,
                            channel.deviceId,
                            channel.channelId.toString(),
                            channel.channelRefs?.productId,
                            channel.channelRefs?.deviceId
                        )
                    // For request 513 the channel is read again from the cache by its UUID. All
                    // three name labels then use the refreshed channel.
                    mediaChannel = ChannelCache.getChannel(channel2)
                    messagePlugin?.setChannelName(BehaviorUtils.getChannelName(mediaChannel))

                    recordVideoPlugin?.setChannelName(BehaviorUtils.getChannelName(mediaChannel))

                    bottomBar?.setChannelName(BehaviorUtils.getChannelName(mediaChannel))
                }
            }

            514 -> {
                // For request 514 the operation lists are rebuilt with the current download and
                // play permissions.
                messagePlugin?.run {
                    updateOperaList(
                        OperaSortProvider.getOperaList(),
                        MediaProviderLocator.mediaRecordDownloadDiff.canDownloadRecord(
                            mediaChannel,
                            (controller?.recordInfo ?: null)
                        ),
                        MediaProviderLocator.mediaRecordDownloadDiff.canPlayRecord(
                            mediaChannel,
                            (controller?.recordInfo ?: null)
                        ),
                        canPlayRecord(
                            (controller?.recordInfo ?: null)
                        )
                    )
                }
                recordVideoPlugin?.refreshOperaList()
            }
        }
    }

}
