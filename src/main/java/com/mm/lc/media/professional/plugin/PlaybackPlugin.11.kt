package com.mm.lc.media.professional.plugin

import app.popup2.PagePopController
import com.lc.media.components.cloud.LCCloudSource
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.professional.bean.PlaybackChangeInfo
import com.mm.lc.media.professional.operasort.MediaChannel
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.plugin.sub_plugin.PlayRecordVideoPlugin
import com.mm.lc.media.professional.plugin.view_holder.BottomBusNavHolder
import com.mm.lc.media.professional.ui.dialog.LCHorizontalSpeedDialog
import com.mm.lc.media.professional.utils.LoggerProvider
import app.media.DeviceChannel
import java.util.Observable
import java.util.Observer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.error.SetPageIndexEvent
import app.device4.PasswordManager
import playevent.PlaybackEventListener
import app.plugin.functions.LoadingView2
import pluginbase.BasePlugin
import pluginbase.PluginCallback

/**
 * 回看视频
 */
class PlaybackPlugin :
    BasePlugin<PlayView?, BasePresenter<PlayView?>?>(),
    PlayView,
    PlaybackEventListener,
    PluginCallback {

    private var controller: PlaybackControllerImpl? = null
    private var messagePlugin: PlayMessagePlugin? = null
    private var recordVideoPlugin: PlayRecordVideoPlugin? = null
    private var deviceInfo: DeviceChannel? = null
    private var busPlugin: BottomBusNavFragment? = null
    private var moreDialog: LCHorizontalSpeedDialog? = null
    private var listener: ItemClickListener? = null
    private var bottomBar: LoadingView2? = null
    private val helper: FragmentOrientationHelper
    val baseHelper: PlayModeManager
    private val behaviorReporter: PagePopController
    private val lazyDeviceInfo: Lazy<Any>
    private val lazyRecord: Lazy<Any>
    private var hide: Boolean = false
    private val operaSortHelper: MediaChannel.OperaSortListener
    private val busObserver: Observer

    override fun onResume() {
        super.onResume()
        LoggerProvider.getRecordLogger().log("PlaybackPlugin", "onResume")
        // Playback restarts on resume only when the plugin is not hidden and both a record source
        // and record info exist. Otherwise only the source-active flag and the visibility updates
        // below run.
        if (!hide && getPlayerHelper().getSourceProvider().getRecordSource() != null && controller?.getRecordInfo() != null) {
            if (getPlayerHelper().getSourceProvider().getRecordSource() is LCCloudSource) {
                val src = getPlayerHelper().getSourceProvider().getRecordSource()
                // A cloud source that already holds a nonzero handle is left as it is. Only a zero
                // handle leads to a restart attempt. Non-cloud sources always go through
                // startPlayRecord.
                if ((src as LCCloudSource).getHandle() == 0L) {
                    // A cloud source without a handle is restarted directly only while its key is unchanged
                    val psk = getPlayerHelper().getSourceProvider().getRecordSource()?.getPsk()
                    val keyApi = PasswordManager.getInstance()
                    // A missing did becomes an empty string before the key lookup.
                    val did = getPlayerHelper().getSourceProvider().getRecordSource()?.getDid() ?: ""
                    if (psk == keyApi.cloudKey(did = did)) {
                        LoggerProvider.getRecordLogger().log("PlaybackPlugin,onResume,startPlayRecord")
                        controller?.startPlayRecord()
                    } else {
                        LoggerProvider.getRecordLogger().log("PlaybackPlugin,onResume,playRecordInfo")
                        // On a key mismatch, the record is replayed through the plugin for the
                        // current mode: the selected message record in record mode, otherwise the
                        // record video plugin.
                        if (controller?.isRecordMode() == true) messagePlugin?.playSelectedRecord() else recordVideoPlugin?.playRecord()
                    }
                }
            } else controller?.startPlayRecord()
        }
        // These steps run on every resume, whether or not playback restarted.
        controller?.setSourceActive(true)
        bottomBar?.setPlaybackVisible(BehaviorUtils.isPlaybackVisible(deviceInfo))
        messagePlugin?.getLandControlsHolder()?.setTitle(BehaviorUtils.isPlaybackVisible(deviceInfo))
        recordVideoPlugin?.getRecordControlsHolder()?.setPlaybackVisible(BehaviorUtils.isPlaybackVisible(deviceInfo))
        messagePlugin?.onResume()
    }

    /**
     * 主页面发送过来的事件，同步 （支持云盘文件/本地文件）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetPageIndexEvent(event: SetPageIndexEvent) {
        // Tab 2 is selected first. The record type is then switched only if it differs from the
        // requested one, so a repeated event does not click the same source again.
        busPlugin?.selectNavTab(2)
        val nvrFlag: Boolean = event.getDefaultShowCloud()
        if (nvrFlag) {
            val type: String? = recordVideoPlugin?.getRecordBusHolder()?.getRecordType()
            if ("TYPE_CLOUD" != type) recordVideoPlugin?.onCalreRioClick()
        } else {
            val type: String? = recordVideoPlugin?.getRecordBusHolder()?.getRecordType()
            if ("TYPE_LOCAL" != type) recordVideoPlugin?.onLocalRecordClick()
        }
    }

    fun updateBottomNavTitle(nameId: Int) {
        // Titles change only in the Lc project; other projects keep their nav titles.
        if (!PipUtils.isLcProject()) {
            return
        }
        val item0: BottomBusNavHolder.NavItem? = busPlugin?.getNavItems()?.get(0)
        // If the first item already shows this title, nothing is done, so setupNavigation runs
        // only on a real change.
        if (item0 != null && nameId == item0.getNameResId()) {
            return
        }

        busPlugin?.getNavItems()?.get(0)?.setNameResId(nameId)

        val holder = busPlugin?.getBottomNavHolder()
        if (holder != null) {
            holder.setupNavigation(
                busPlugin?.getNavViews()!!,
                busPlugin?.getNavItems()!!,
                0.0
            )
        }
    }

    fun resetMessagePlugin() {
        messagePlugin?.dismissLandPanel()
    }

    /**
     * 上报观看视频浏览量
     */
    fun reportViewingRecords() {
        val info = controller?.getRecordInfo()
        // Cloud records report under the cloud video page. Everything else, including a null
        // record info, reports as card video.
        if (info != null && info.isCloud) {
            behaviorReporter.loadRule(
                "BEHAVIOR_VIEWING_RECORDED_VIDEOS",
                "BEHAVIOR_PAGE_CLOUD_VIDEO",
                "OPERATE_TIME"
            )
            return
        }
        behaviorReporter.loadRule(
            "BEHAVIOR_VIEWING_RECORDED_VIDEOS",
            "BEHAVIOR_PAGE_CARD_VIDEO",
            "OPERATE_TIME"
        )
    }

    fun setMessageHidden(hidden: Boolean) {
        messagePlugin?.onHiddenChanged(hidden)
    }

    override fun attachPlugin(callback: PluginCallback) {
        // Only a BottomBusNavFragment callback replaces busPlugin; any other callback keeps the
        // current one. The observer is added to whichever bus plugin is held.
        val navPlugin: BottomBusNavFragment? = if (callback is BottomBusNavFragment) callback else null
        if (navPlugin != null) {
            busPlugin = navPlugin
        }
        busPlugin?.addPageObserver(busObserver)
    }

    enum class BusType {
        None,
        Message,
        Cloud,
        CloudPic,
        Local,
        Nvr
    }

    inner class MessageStateChangeImpl : PlayMessagePlugin.SelectionListener {
        override fun onClose() {
            LoggerProvider.getProfessionalLogger().log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            setMessageVisible(true)
        }

        override fun onIndexSelected(position: Int) {
            busPlugin?.selectNavTab(position)
        }
    }

    inner class PlaybackObserver : Observer {
        override fun update(observable: Observable?, arg: Any?) {
            if (observable is PlaybackControllerImpl) {
                // Arguments of any other type are ignored.
                val changeInfo: PlaybackChangeInfo? = arg as? PlaybackChangeInfo
                if (changeInfo != null) {
                    val plugin = this@PlaybackPlugin
                    plugin.screen_landscape?.updatePlayType(changeInfo.getType())
                    plugin.bottomView?.updatePlayType(changeInfo.getType())
                    // A missing channel config counts as one window. With three or more windows,
                    // the portrait and side views are not updated.
                    val windowCount: Int = plugin.deviceInfo?.getChannelConfig()?.getWindowCount() ?: 1
                    if (windowCount < 3) {
                        plugin.screen_portrait?.updatePlayType(changeInfo.getType())
                        plugin.side_view?.updatePlayType(changeInfo.getType())
                        // In compact mode the portrait wrapper depends only on orientation.
                        // Otherwise it also needs a single window and a multi-screen channel.
                        if (MediaCommonDiffHolder.getInstance().isCompactMode()) {
                            plugin.screen_portrait?.showTViewWrapper(!plugin.isLandscape())
                        } else {
                            plugin.screen_portrait?.showTViewWrapper(
                                !plugin.baseHelper.isMultiWindow() && !plugin.isLandscape() &&
                                        plugin.deviceInfo?.getChannelConfig()?.isMultiScreen() == true
                            )
                        }
                        plugin.side_view?.showTViewWrapper(
                            !plugin.baseHelper.isMultiWindow() && !plugin.isLandscape() &&
                                    plugin.deviceInfo?.getChannelConfig()?.isMultiScreen() == true
                        )
                    }
                    plugin.statusNotifier.setStatus(0)
                    // The channel name status appears only for single-window, non-multi-screen
                    // channels. A null name shows as empty.
                    if (!plugin.baseHelper.isMultiWindow()) {
                        if (plugin.deviceInfo?.getChannelConfig()?.isMultiScreen() != true) {
                            plugin.statusNotifier.showStatus(true, plugin.deviceInfo?.getChannelName() ?: "")
                        }
                    }
                    // Any change to a type other than message playback leaves message mode.
                    if ("PLAYBACK_MESSAGE_TYPE" != changeInfo.getType()) {
                        plugin.messagePlugin?.exitMessageMode()
                    }
                }
            }
        }
    }

    enum class PlayType {
        Live, Message, Record
    }

    companion object
}
