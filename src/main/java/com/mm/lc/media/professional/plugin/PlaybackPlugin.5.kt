package com.mm.lc.media.professional.plugin

import app.media.DeviceChannel
import app.channel.cache.ChannelCache
import app.cache.download.MediaProviderLocator
import app.plugin.PluginRegistrar
import pluginbase.BasePlugin
import pluginbase.PluginCallback
import app.plugin.functions.BottomPanelView
import app.plugin.functions.CloudPanel
import panel.LoadingView
import app.plugin.functions.MessageView
import app.plugin.functions.RecordPanel
import appcontext.AppContextHolder
import activityhelper.ActivityHelper
import tagging.TagHelper
import recordlist.RecordListHelper
import ext.orDefault

import android.content.Context
import android.content.Intent
import android.os.Vibrator
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.utils.AppConfigUtils
import com.mm.lc.baseplaymodule.utils.ChannelUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.operasort.CustomOperaActivity
import com.mm.lc.media.professional.operasort.OperaItem
import com.mm.lc.media.professional.operasort.OperaSortDialog
import com.mm.lc.media.professional.operasort.OperaSortProvider
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.plugin.sub_plugin.PlayRecordVideoPlugin
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.PlayViewLayoutController
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport

import java.util.Observer

class PlaybackPlugin: BasePlugin<PlayView, BasePresenter<PlayView>>(), PlayView,
    PluginRegistrar, PluginCallback {

    private var controller: PlaybackControllerImpl? = null
    private var messagePlugin: PlayMessagePlugin? = null
    private var recordVideoPlugin: PlayRecordVideoPlugin? = null
    private var mediaChannel: DeviceChannel? = null
    private var busPlugin: BottomBusNavFragment? = null
    private var operaSorter: OperaSortDialog? = null
    private var createMode: Boolean = false
    private var snapMode: Boolean = false
    private var playSpeed: Float = 0f
    private var busStateHolder: MessageView? = null
    private var cloudPanel: CloudPanel? = null
    private var cloudController: RecordPanel? = null
    private var panelView: BottomPanelView? = null
    private var bottomBar: LoadingView? = null
    private var startTime = 0L
    private var endTime = 0L

    private lateinit var helper: FragmentOrientationHelper
    private lateinit var baseHelper: PlayModeManager
    private val deviceStatus: PlayViewLayoutController = PlayViewLayoutController()
    private val recordDownloader by lazy {
        MediaProviderLocator.getMediaRecordDownloadDiff().getRecordDownloader()
    }
    private lateinit var busObserver: Observer
    private var channelName: String? = null
    private val activityHelper by lazy {
        // requireActivity throws when the fragment is detached. The lazy delegate defers that call
        // until first use, so the fragment must be attached by then.
        ActivityHelper(getFragment().requireActivity())
    }
    private val tagHelper by lazy {
        TagHelper("PlaybackPlugin")
    }
    private var searchMode: Boolean = false
    private var recordTag: String? = null
    private val recordListHelper by lazy {
        RecordListHelper()
    }
    private lateinit var operaSortListener: OperaSortDialog.OperaSortListener
    private lateinit var observer: Observer
    private var currentRecord: RecordInfo? = null

    companion object

    /**
     * Forwards push events to show the message area, and tab changes to the bottom navigation.
     */
    inner class MessageStateChangeImpl: PlayMessagePlugin.SelectionListener{

        override fun onMessagePushEvent() {
            LoggerProvider.loggers.info().log(
                "PlaybackPlugin," + "MessageStateChangeImpl_onMessagePushEvent"
            )
            setMessageVisible(true)
        }

        override fun onTabSelected(index: Int) {
            busPlugin?.selectNavTab(index)
        }
    }

    private fun setTwoSpeed() {
        LoggerProvider.loggers.debug().log( "PlaybackPlugin," + "setTwoSpeed,getPlayState:" + getPlayer().getState().getPlayState())
        // Records that cannot be played never change speed.
        if (!canPlayRecord(controller?.getRecordInfo())) {
            return
        }
        // Doubling the speed only applies while playing. A paused or stopped player is left
        // untouched.
        if (getPlayer().getState().getPlayState() == "PLAYING") {
            controller?.stopRecordingIfNeeded()
            busStateHolder?.setPortraitVisible(!helper.isLandscape())
            panelView?.setLandscape(helper.isLandscape())

            // The current speed is saved before the switch. When it is already 2x, nothing is
            // applied, vibrated or reported again.
            playSpeed = getPlayer().getState().getPlaySpeed()
            if (playSpeed != 2f) {
                controller?.applyPlaySpeed(2.0f)
                (AppContextHolder.getContext()?.getSystemService(Context.VIBRATOR_SERVICE)
                        as? Vibrator)?.vibrate(200)
                // Only cloud records are reported. A missing device serial is sent as "" and a
                // missing channel index as "0".
                if (controller?.getRecordInfo()?.recordInfoType == "TYPE_CLOUD") {
                    AndroidRecordingClickReport().setPid(controller?.getRecordInfo()?.getProductId()).setDid(controller?.getRecordInfo()?.getDeviceSnCode() ?: "").setCid(controller?.getRecordInfo()?.getChannelIndex()?: "0").setEventClick(3).report()
                }
            }

            recordVideoPlugin?.setPanelVisible(false)
            messagePlugin?.setPanelVisible(false)
        }
    }

    private fun onOperaItemClick(type: String?) {
        // Types not listed here are ignored.
        when (type) {
            "last_8" -> {
                // In message mode, stepping goes through the message plugin, otherwise through the
                // record plugin. Both require a current record.
                if (controller?.isMessageMode() == true) {
                    if (controller?.getRecordInfo() != null) {
                        messagePlugin?.playPrevious()
                    }
                } else if (controller?.getRecordInfo() != null) {
                    recordVideoPlugin?.playPrevious()
                }
            }
            "next_8" -> {
                if (controller?.isMessageMode() == true) {
                    if (controller?.getRecordInfo() != null) {
                        messagePlugin?.playNext()
                    }
                } else if (controller?.getRecordInfo() != null) {
                    recordVideoPlugin?.playNext()
                }
            }
            "record" -> controller?.toggleRecord()
            "clip" -> clipVideo()
            "third" -> shareToThird()
            // no action for this item
            "discover" -> {}
            "capture" -> controller?.takeCapture()
            "collect" -> collectRecord()
            "save_local" -> saveToLocal()
        }
    }

    private fun showOperaMenu() {
        val downloadSupport = MediaProviderLocator.getMediaRecordDownloadDiff().canDownloadRecord(mediaChannel,controller?.getRecordInfo())
        val localPlaySupport = MediaProviderLocator.getMediaRecordDownloadDiff().canPlayRecord(mediaChannel,controller?.getRecordInfo())
        val cloudPlaySupport = canPlayRecord(controller?.getRecordInfo())
        val recordServiceDiff = MediaProviderLocator.getMediaRecordServiceDiff()
        val recordServiceSupport = recordServiceDiff.canOpenRecord(mediaChannel,controller?.getRecordInfo())
        val operaList = OperaSortProvider.buildOperaList(downloadSupport, localPlaySupport, cloudPlaySupport, recordServiceSupport)
        // Any open dialog is dismissed before a new one is built, so only one menu is shown at a
        // time.
        operaSorter?.dismiss()
        operaSorter = OperaSortDialog(getFragment().requireActivity(),true)
        operaSorter?.setOperaItems(operaList)
        operaSorter?.setCloud(controller?.getRecordInfo()?.isCloud?:false)
        operaSorter?.setPlaySpeed(getPlayer().getState().getPlaySpeed())
        // The speed row shows only when the built list contains the SPEED type.
        operaSorter?.setSpeedItemVisible(operaList.contains(OperaItem.SPEED.getType()))
        operaSorter?.setPlayEnabled(canPlayRecord(controller?.getRecordInfo()))
        operaSorter?.setCancelable(true)

        operaSorter?.setMediaChannel(mediaChannel)
        operaSorter?.setRecordInfo(controller?.getRecordInfo())
        operaSorter?.setRecordInfoList(getRecordInfoList())
        // A paused record still counts as playing for the menu.
        operaSorter?.setPlaying(controller?.getPlayStatus() == "PLAYING" || controller?.getPlayStatus() == "PAUSE")
        // Normal speed means actively playing at exactly 1.0. A paused player never qualifies.
        operaSorter?.setNormalSpeed(
            controller?.getPlayStatus() == "PLAYING" &&
                    getPlayer().getState()
                        .getPlaySpeed() == 1.0f
        )
        operaSorter?.setSourcePlaying(controller?.isSourcePlaying() == true)
        operaSorter?.setPlayStatus("${controller?.getPlayStatus()}")
        operaSorter?.setListener(operaSortListener)
        operaSorter?.setCallback(object : OperaSortDialog.OperaSortCallback {
            override fun onCustomClick() {
                // The result comes back to the fragment under request code 514, so the result
                // handling must use the same value.
                getFragment().startActivityForResult(Intent(getFragment().getContext(), CustomOperaActivity::class.java), 514)
            }

            override fun onSpeedSelected(speed: Float) {
                // Only 0.5 keeps its fraction in the toast. Every other speed is cut to an
                // integer, so 2.0f reads "2" and 1.5f would read "1".
                val speedStr = if (speed == 0.5f) "0.5" else speed.toInt().toString()
                showMessage(
                    getFragment().getResources().getString(
                        R.string.play_message_speed_play_suc_toast,
                        speedStr
                    )
                )
                controller?.applyPlaySpeed(speed)
                // Same cloud-only report as the 2x shortcut, with the same fallbacks for missing
                // serial and channel index.
                if (controller?.getRecordInfo()?.recordInfoType == "TYPE_CLOUD") {
                    AndroidRecordingClickReport().setPid(controller?.getRecordInfo()?.getProductId()).setDid(controller?.getRecordInfo()?.getDeviceSnCode() ?: "").setCid(controller?.getRecordInfo()?.getChannelIndex() ?: "0").setEventClick(3).report()
                }
            }
        })
        operaSorter?.showOn(getFragment().getView())
    }

    private fun refreshPanelTabs() {
        val channel = mediaChannel
        // With no channel set, the tabs keep their previous state.
        if (channel != null) {
            panelView?.updateTabs(
                recordVideoPlugin?.isCalreRioSupported(channel).orDefault(),
                recordVideoPlugin?.isLocalRecordSupported(channel).orDefault(),
                recordVideoPlugin?.isHistoryRecordSupported(channel).orDefault(),
                isEventSnapSupported(channel)
            )
            panelView?.setCloudTabVisible(recordVideoPlugin?.isCalreRioSupported(channel).orDefault())
        }
    }

    /**
     * Decides whether the event-snap tab is offered. A null channel always yields false.
     */
    private fun isEventSnapSupported(mediaChannel: DeviceChannel?): Boolean {
        if (mediaChannel != null) {
            val basicChannel = BasicInfoCacheManager.getBasicChannel(
                mediaChannel.getDeviceId(),
                mediaChannel.getProductId(),
                mediaChannel.getChannelId().toString()
            )
            var eventSnapShown = false
            // Any inlet named "evenSnapTab" with show set turns the tab on. The loop keeps going
            // after a match, so duplicate entries do no harm.
            basicChannel?.vasInlet?.forEach { inlet ->
                if ("evenSnapTab" == inlet.inletName && inlet.show) {
                    eventSnapShown = true
                }
            }
            // The share clause groups as (shared and one of the two record functions) or not
            // shared, because && binds tighter than ||. So a shared channel needs videoRecord or
            // calreRioManage, and an unshared channel passes this clause without either.
            if (ChannelUtils.isPlaybackSupported(mediaChannel)
                && (AppConfigUtils.isEnabled() || mediaChannel.getShareFlag() != 0)
                && (mediaChannel.getShareInfo().isShared()
                        && (MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.videoRecord)
                        || MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.calreRioManage))
                        || !mediaChannel.getShareInfo().isShared())
                && eventSnapShown
            ) {
                // Even when every other check passes, a related device that is not available hides
                // the event-snap tab.
                if (mediaChannel.getRelatedDevice() != null) {
                    val relatedDevice = mediaChannel.getRelatedDevice()
                    if (!relatedDevice?.isAvailable().orDefault()) {
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    private fun switchChannel(signKey: String) {
        val channel = ChannelCache.getChannel(signKey)
        if (channel != null) {
            // nothing to reload when the same channel is selected again
            val isCurrentChannel = channel.getProductId() == mediaChannel?.getProductId()
                    && mediaChannel != null && channel.getChannelId() == mediaChannel?.getChannelId()
                    && channel.getDeviceId() == mediaChannel?.getDeviceId()
            if (!isCurrentChannel) {
                mediaChannel = channel
                recordVideoPlugin?.updateSignKey(signKey)
                // The message filter is reset to ALL before the new channel's messages load, so an
                // old filter does not carry over.
                messagePlugin?.setMessageFilter("ALL")
                val channelUUID = BasicDeviceHelper.getChannelUUID(
                    channel.getDeviceId(),
                    channel.getProductId(),
                    channel.getChannelId().toString(),
                    channel.getRelatedDevice()?.getDeviceId(),
                    channel.getRelatedDevice()?.getChannelId()
                )
                messagePlugin?.loadMessages(channelUUID, true)
                // The last flag is true only when the bottom bus type is 2.
                recordVideoPlugin?.loadRecords(signKey, false, busPlugin?.getBusType() == 2)
                bottomBar?.setChannelState(channel.getChannelState())
                busStateHolder?.applyConfiguration(getFragment().getResources().getConfiguration())
                // Layout mode 3 uses the split layout with the manager's split mode. All other
                // modes go through the normal layout update.
                if (channel.getLayoutInfo().getMode() == 3) {
                    busStateHolder?.updateSplitLayout(channel.getLayoutInfo().getMode(), baseHelper.getSplitMode())
                } else {
                    busStateHolder?.updateLayout(baseHelper.getLayoutMode(), channel.getLayoutInfo().getMode())
                }
                refreshPanelTabs()
                refreshChannelViews()
            }
        }
        // The window refresh runs even when the key is unknown or the channel is unchanged.
        controller?.getWindowHelper()?.refresh()
    }

}
