package com.mm.lc.media.professional.plugin

import action.RecordActionHandler
import androidx.fragment.app.Fragment
import base.BasePlugin
import base.PluginCallback
import com.android.lc.download.api.entity.TaskSourceFrom
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.facebook.react.bridge.UiThreadUtil
import com.lc.device.model.IDeviceId
import com.lc.lib.iot.IIotIdentity
import com.lc.media.components.source.RemoteSource
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.CastQuaCache
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.common.BusinessConstants.TabSelect
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.plugin.sub_plugin.PlayRecordVideoPlugin
import com.mm.lc.media.professional.ui.PlaybackLayout
import com.mm.lc.media.professional.ui.dialog.LCHorizontalSpeedDialog
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.PlayViewLayoutController
import com.mm.lc.media.professional.utils.SelectViewDialog
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import downloads.showClipDownload
import downloads.showDownload
import downloads.startDownload
import event.PlaybackEventListener
import logging.MediaLogger
import media.MediaChannel
import speed.OnSpeedSelectListener
import toolbar.FloatingToolbar
import toolbar.PlaybackToolbar
import window.WindowHelper
import java.util.Observer

class PlaybackPlugin : BasePlugin<PlayView, BasePresenter<PlayView>>()
  , PlayView
  , PlaybackEventListener
  , PluginCallback
{

  private var playbackController: PlaybackControllerImpl? = null
  private var messagePlugin: PlayMessagePlugin? = null
  private var recordVideoPlugin: PlayRecordVideoPlugin? = null
  private var mediaChannel: MediaChannel? = null
  private var speedLayout: PlaybackLayout? = null
  private var horizontalSpeedDialog: LCHorizontalSpeedDialog? = null
  private var selectViewDialog: SelectViewDialog? = null
  private lateinit var mItemClickListener: ItemClickListener
  private var rate: Float = 0f
  private var floatingToolbar: FloatingToolbar? = null
  private var toolbar: PlaybackToolbar? = null
  private val orientationHelper: FragmentOrientationHelper
  private val playModeManager: PlayModeManager
  private val windowHelper: WindowHelper
  private val layoutController: PlayViewLayoutController
  private val recordPlayerLazy: Lazy<*>
  private val deviceObserver: Observer
  private val downloadHelperLazy: Lazy<*>
  private var currentText: String
  private val playerCallbackLazy: Lazy<*>
  private var downloadRecordMap: HashMap<String, List<RecordInfo>>
  private var busType: BusType
  private val recordActionHandler: RecordActionHandler
  private val stateObserver: Observer
  private val playListener: PlaybackPluginPlayListener
  private val qualityListenerLazy: Lazy<*>
  private var selectedRecordInfo: RecordInfo? = null

  enum class BusType {
    None,
    Message,
    Cloud,
    CloudPic,
    Local,
    Nvr
  }

  companion object

  inner class MessageStateChangeImpl : PlayMessagePlugin.MessageStateChange {
    override fun onMessagePushEvent() {
      LoggerProvider.loggers.previewLogger().info("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
      refreshMessages(true)
    }

    override fun onMessageSelected(index: Int) {
      playbackListener?.onMessageSelected(index)
    }
  }

  interface ItemClickListener {
    fun onDismiss()

    fun onItemClick(playType: PlayType, isOpen: Boolean, isAnim: Boolean)
  }

  private fun onVisibilityChanged(isVisible: Boolean) {
    updateVisibility(isVisible)
  }

  // Syncs the toolbar tabs with the current bus type and the selected record tab
  private fun updateBusType() {
    when (busType) {
      BusType.None -> {
        toolbar?.let {
          it.setMessageVisible(true)
          it.setCloudVisible(false)
          it.setCloudPicVisible(false)
          it.setLocalVisible(false)
          it.setNvrVisible(false)
        }
        // None is handled like Message, then promoted to Message so later calls take the Message
        // branch.
        busType = BusType.Message
      }
      BusType.Message -> {
        toolbar?.let {
          it.setMessageVisible(true)
          it.setCloudVisible(false)
          it.setCloudPicVisible(false)
          it.setLocalVisible(false)
          it.setNvrVisible(false)
        }
      }
      else -> {
        // Any other tab, including a null result when recordVideoPlugin is absent, falls through
        // to the Cloud branch.
        when (recordVideoPlugin?.getSelectTab()) {
          TabSelect.NVR_RECORD -> {
            toolbar?.let {
              it.setMessageVisible(false)
              it.setCloudVisible(false)
              it.setCloudPicVisible(false)
              it.setLocalVisible(false)
              it.setNvrVisible(true)
            }
            busType = BusType.Nvr
          }
          TabSelect.LOCAL_RECORD -> {
            toolbar?.let {
              it.setMessageVisible(false)
              it.setCloudVisible(false)
              it.setCloudPicVisible(false)
              it.setLocalVisible(true)
              it.setNvrVisible(false)
            }
            busType = BusType.Local
          }
          TabSelect.CLOUD_PICTURE -> {
            toolbar?.let {
              it.setMessageVisible(false)
              it.setCloudVisible(false)
              // The cloud picture tab is shown only if the channel supports it, so in this branch
              // every tab can end up hidden.
              it.setCloudPicVisible(isCloudPicSupported(mediaChannel))
              it.setLocalVisible(false)
              it.setNvrVisible(false)
            }
            busType = BusType.CloudPic
          }
          else -> {
            toolbar?.let {
              it.setMessageVisible(false)
              it.setCloudVisible(true)
              it.setCloudPicVisible(false)
              it.setLocalVisible(false)
              it.setNvrVisible(false)
            }
            busType = BusType.Cloud
          }
        }
      }
    }
  }

  private fun onPanelClosed(keepState: Boolean) {
    // Playback is reset unless the state is kept. The listener is dismissed either way.
    if (!keepState) {
      resetPlayback()
    }
    mItemClickListener.onDismiss()
  }

  private fun updateTipVisibility() {
    // The tip needs a non-zero rate, a record that supports speed, and a player in PLAYING state.
    // Only one toolbar shows it: the floating one in portrait, the main one in landscape.
    // Otherwise both are hidden.
    if (rate != 0f) {
      if (isSpeedSupported(playbackController?.getCurrentRecord()) &&
        getRecordPlayer().getPlayController().getState() == "PLAYING") {
        floatingToolbar?.setTipVisible(!orientationHelper.isLandscape())
        toolbar?.setTipVisible(orientationHelper.isLandscape())
        return
      }
    }
    floatingToolbar?.setTipVisible(false)
    toolbar?.setTipVisible(false)
  }

  private fun onSwitchEnabledChanged(enabled: Boolean): Unit? {
    return toolbar?.setSwitchEnabled(enabled)
  }

  private fun onRefreshRequested() {
    refreshState(false)
  }

  private fun onWindowRadioModeChanged(mode: OnWindowRadioItemListener.WindowRadioTMode) {
    // The floating tip is dismissed only in landscape.
    if (orientationHelper.isLandscape()) {
      floatingToolbar?.dismissTip()
    }
  }

  private fun createRecordPlayer(fragment: Fragment): RecordPlayerPresenter {
    val activity = fragment.requireActivity()
    // The channel is passed as a lambda, so the player reads mediaChannel at call time rather than
    // at creation.
    val player = RecordPlayerPresenter(activity, "all_record") { getCurrentChannel() }
    player.setOnPluginClickListener(PlaybackPluginClickListener(this))
    player.getWindowController().setOnQualityChangedListener { quality -> onQualityChanged(quality) }
    player.setPlayerCallback(getPlayerCallback())
    player.setWindowListener(PlaybackPluginWindowListener(this, player))
    player.getWindowController().setOnBusPlayListener(PlaybackPluginBusPlayListener(this))
    return player
  }

  // Applies the channel display order reported by the device to the matching window configs
  private fun onScreenFlipChanged(deviceId: IDeviceId, identity: IIotIdentity, value: Any?) {
    MediaLogger.logger.info("media-device-status",
      "registerScreenFlipListener,device:$deviceId,identity:$identity,value:$value")
    if (identity.identifier == "cm_chnDisplayOrder") {
      val orders = value as? List<*>
      val source: RemoteSource? = getRecordPlayer().getPlayController().getSource()
      // Orders apply only when both device id and product id match the current source. Reports for
      // other devices are only logged.
      if (deviceId.deviceId == source?.did && deviceId.productId == source?.pid) {
        for (recordSource in getRecordPlayer().getPlayController().getSources()) {
          if (orders != null) {
            // Each entry must be a HashMap keyed by "chn" and "order". A source with no matching
            // entry, or a null order, keeps its current order.
            val map = orders.firstOrNull { (it as HashMap<*, *>)["chn"] == recordSource?.cid } as HashMap<*, *>?
            if (map != null) {
              val order = map["order"] as Int?
              if (order != null) {
                recordSource?.windowConfig?.setOrder(order)
              }
            }
          }
        }
        // The windows are redrawn once on the UI thread after all orders are set. This also
        // happens when value was not a list.
        UiThreadUtil.runOnUiThread { refreshPlayerWindows() }
      }
    }
  }

  private fun getCurrentChannel(): MediaChannel? {
    return mediaChannel
  }

  private fun refreshPlayerWindows() {
    getRecordPlayer().getWindowController().refreshWindows()
  }

  private fun onBinocularScreenSwitch(smallId: List<Int>, bigId: List<Int>) {
    showToast(R.string.play_binocular_screen_switching)
    if (mediaChannel != null && bigId.isNotEmpty()) {
      // Only the first big-screen id is stored. Nothing is saved when bigId is empty or there is
      // no channel.
      playModeManager.getPipChannelStore().saveBigScreen(mediaChannel?.getChannelId() ?: "", bigId[0])
    }
  }

  private fun onQualityChanged(quality: Int) {
    // Listeners are notified before the quality is cached under the channel's unique key.
    getQualityListener()?.onQualityChanged(quality)
    mediaChannel?.let {
      CastQuaCache.saveQuality(it.getUniqueKey(), quality)
    }
  }

  private fun isToolbarExpanded(): Boolean {
    return toolbar?.isExpanded() == true
  }

  private fun clipDownload() {
    val info = playbackController?.getCurrentRecord() ?: return
    var list: List<RecordInfo>? = null
    val source: Int
    if (playbackController?.isMessageMode() == true) {
      source = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_MESSAGE.source
      list = messagePlugin?.getMessageRecords()
    } else {
      source = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_RECORD.source
      list = recordVideoPlugin?.getRecordsOf(info)
    }
    // A missing record list becomes empty. If filterRecords returns null, no dialog is shown.
    if (list == null) {
      list = ArrayList()
    }
    mediaChannel?.let { channel ->
      filterRecords(list)?.let { records ->
        getDownloadHelper().withSource(source).showClipDownload(channel, records, "clip_download",
          { onClipDownloadSelected(it) }, titleRes = R.string.play_message_edit_video)
      }
    }
  }

  private fun isToolbarOpened(): Boolean {
    return toolbar?.isExpanded() == true
  }

  private fun onClipDownloadSelected(list: List<*>) {
    getDownloadHelper().startDownload(list, true)
  }

  private fun operateRecords() {
    val info = playbackController?.getCurrentRecord() ?: return
    val channel = mediaChannel ?: return
    // With multi-select every record in the current list is passed. Otherwise only the current
    // record is passed.
    if (channel.getCapability().isMultiSelectSupported()) {
      var records: Collection<RecordInfo>? = null
      if (playbackController?.isMessageMode() == true) {
        records = messagePlugin?.getMessageRecords()
      } else {
        records = recordVideoPlugin?.getRecordsOf(info)
      }
      if (records == null) {
        records = ArrayList()
      }
      recordActionHandler?.execute(channel, *records.toTypedArray())
    } else {
      recordActionHandler?.execute(channel, info)
    }
  }

  private fun toggleLock() {
    // The old lock state is read first, so the sub-plugins become inoperable exactly when the new
    // state is locked.
    val locked = orientationHelper?.isLocked() ?: false
    messagePlugin?.setOperable(!locked)
    recordVideoPlugin?.setOperable(!locked)
    orientationHelper?.setLocked(!locked)
  }

  private fun downloadRecords() {
    val info = playbackController?.getCurrentRecord() ?: return
    var list: List<RecordInfo>? = null
    val source: Int
    if (playbackController?.isMessageMode() == true) {
      source = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_MESSAGE.source
      list = messagePlugin?.getMessageRecords()
    } else {
      source = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_RECORD.source
      list = recordVideoPlugin?.getRecordsOf(info)
    }
    val records = list ?: ArrayList()
    // An empty list shows no dialog and leaves downloadRecordMap unchanged.
    if (records.isNotEmpty()) {
      for (record in records) {
        // Every record id maps to the whole list, so any one of them finds its siblings. Records
        // without an id share a single key.
        downloadRecordMap[record.recordId ?: ""] = records
      }
      mediaChannel?.let { channel ->
        getDownloadHelper().withSource(source).showDownload(channel, records, "download",
          { onDownloadSelected(it) }, titleRes = R.string.common_download)
      }
    }
  }

  private fun showSpeedDialog(isHorizontal: Boolean) {
    // Both speed views are dismissed first so only one is ever open.
    horizontalSpeedDialog?.dismiss()
    horizontalSpeedDialog = null
    speedLayout?.dismiss()
    speedLayout = null
    if (isHorizontal) {
      getRecordPlayer().getWindowController().setControlHidden(true)
      val context = getFragment().requireContext()
      val isCloud = playbackController?.getCurrentRecord()?.isCloud == true
      val speed = playbackController?.getPlaySpeed().toString()
      val listener = object : OnSpeedSelectListener {
        override fun onSpeedSelected(value: String) {
          playbackController?.setPlaySpeed(value.toFloat())
          val speedValue = value.toFloatOrNull() ?: 1.0f
          // Whole speeds are shown without a fraction
          val number: Number = if (speedValue >= 1.0f) speedValue.toInt() else speedValue
          // Speeds at or above 1 are truncated: 2.0 shows "2", 1.5 shows "1". Below 1 the fraction
          // stays, so 0.5 shows "0.5".
          val text = getFragment().resources
            .getString(R.string.play_message_speed_play_suc_toast, number.toString())
          showToast(text)
          // Only cloud records are reported. A missing channel index is reported as "0".
          if (playbackController?.getCurrentRecord()?.recordInfoType == "TYPE_CLOUD") {
            AndroidRecordingClickReport()
              .setPid(playbackController?.getCurrentRecord()?.productId)
              .setDid(playbackController?.getCurrentRecord()?.deviceSnCode ?: "")
              .setCid(playbackController?.getCurrentRecord()?.channelIndex ?: "0")
              .setEventClick(3)
              .report()
          }
        }
      }
      horizontalSpeedDialog = LCHorizontalSpeedDialog(context, isCloud, speed, listener)
      // Without a speed container the dialog is created but not shown.
      toolbar?.getSpeedContainer()?.let { container ->
        horizontalSpeedDialog?.show(container)
      }
      return
    }
    val activity = getFragment().requireActivity()
    // With no current record, portrait treats the record as cloud, while the horizontal path
    // treats it as not cloud.
    val isCloud = playbackController?.getCurrentRecord()?.isCloud ?: true
    // Portrait reads the speed from the player, while the horizontal path reads it from
    // playbackController.
    val playSpeed = getRecordPlayer().getPlayController().getPlaySpeed()
    speedLayout = PlaybackLayout(activity, isCloud, playSpeed) { speed -> onPortraitSpeedSelected(speed) }
    speedLayout!!.show(getFragment().view)
  }

  override fun createPresenter(): BasePresenter<PlayView> {
    return BasePresenter()
  }

  override fun getAspectRatio(): Double {
    // Without a channel the base aspect ratio is used.
    val ratio = mediaChannel ?: return super.getAspectRatio()
    return ratio.getFrameRatio()
  }
}
