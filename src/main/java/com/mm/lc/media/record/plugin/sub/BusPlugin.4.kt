package com.mm.lc.media.record.plugin.sub

import ability.RecordListAbility
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import bus.BusPresenter
import bus.BusView
import com.facebook.react.bridge.UiThreadUtil
import com.lc.base.view.dialog.TimeSelectDialog
import com.lc.device.model.IDeviceId
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.iot.IIotIdentity
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.utils.PlayUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.R
import com.mm.lc.media.record.holder.RecordVerticalBusViewHolder
import com.mm.lc.media.recordbase.http.Record
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import app.util3.DateUtil
import device.MediaChannel
import logging.MediaLog
import org.koin.core.component.KoinComponent
import params.ParamBuilder
import playstate.PlayStateObserver
import pluginbase.BasePlugin
import app.popup2.PagePopController
import recordability.RecordAbilityOwner
import logging.RecordLog
import recordservice.RecordServiceManager
import recordservice.ignoreSelectionList
import recordservice.shareDownload
import task.TaskManager
import java.util.Calendar

class BusPlugin(fragment: LCSTDPlayFragment, context: PagePopController) :
 BasePlugin<BusView, BusPresenter>(), BusView, View.OnClickListener, PlayStateObserver,
 RecordAbilityOwner, KoinComponent {
  private val mFragment = fragment
  private val context = context
  private var mediaChannel: MediaChannel? = null
  private var beginTime: Long = 0L

  private var isLoading: Boolean = false
  private var recordList: List<RecordInfo> = emptyList()

  private var selectedRecord: RecordInfo? = null
  private var actionName: String? = null

  interface VisibilityListener {
    fun setVisible(visible: Boolean)
    fun getTitle(): String
  }

  private fun startShareDownload(channel: MediaChannel?, records: List<RecordInfo>) {
    getDownloadHelper().shareDownload(
      channel,
      records,
      "share_download",
      { getDownloadHelper().ignoreSelectionList(records) },
      { onDownloadSelected(it) },
      title = R.string.common_share,
      hasOtherOption = true,
      isMultiSelect = true,
    )
  }

  private fun updateList(
    records: List<RecordInfo>,
    isPackageSwitchOff: Boolean = false,
    reverseOrder: Boolean = false,
    isFirstPage: Boolean = true,
    hasNextPage: Boolean = false,
  ) {
    RecordLog.log("BusPlugin,updateList,records size:${records.size},isPackageSwitchOff:$isPackageSwitchOff")
    getCoroutineManager().launch {
      holder?.updateRecords(
        records,
        mediaChannel,
        beginTime,
        getRecordController().getStorageType(),
        !TextUtils.isEmpty(getRecordController().getFilterConfig()?.getFilterValue()),
        if (getRecordController().isCalreRio() && !getRecordController().isVasUpgraded()) {
          getVasUpgradeFlow()
        } else {
          null
        },
        isPackageSwitchOff,
        reverseOrder,
        isFirstPage,
        hasNextPage,
      )
      ability?.onRecordsLoaded(records, null, getRecordController().getStorageType(), beginTime, isLoading)

      // On the first load, pick a record and start playing it
      var hasRecord = false
      // isLoading is cleared inside this branch, so only the first non-empty result of a load
      // picks and plays a record. Later pages or empty results keep whatever the player already
      // holds.
      val realRecord: RecordInfo? =
        if (isLoading && records.isNotEmpty()) {
          isLoading = false
          val calendar = Calendar.getInstance().apply { timeInMillis = beginTime }
          // For a day that is today (and not the TYPE_PACKAGE_DUTY type) the last record in the
          // list is played. Any other day starts from the first record.
          val record =
            if (
              DateUtil.isToday(calendar) &&
                getRecordType() != "TYPE_PACKAGE_DUTY"
            ) {
              records.last()
            } else {
              records.first()
            }

          selectedRecord = record
          startPlayback(record, autoPlay = true, index = 0)
          onFishEyeRefresh()
          hasRecord = true
          record
        } else {
          getPlayController().getCurrentRecord()
        }

      holder?.selectRecord(realRecord)
      holder?.notifyDataReady()

      val storageType = getRecordController().getStorageType()
      if (storageType == "TYPE_CLOUD") {
        // The lock check differs for TYPE_PET_FEED. The upgrade query is sent only when the
        // channel is locked and the day has records.
        if (
          (if (getRecordType() == "TYPE_PET_FEED") {
            RecordServiceManager.getMediaRecordServiceDiff().isPetFeedLocked(mediaChannel)
          } else {
            RecordServiceManager.getMediaRecordServiceDiff().isLocked(mediaChannel)
          }) && records.isNotEmpty()
        ) {
          getPresenter().queryUpgradeInfo(
            1,
            mediaChannel?.getDeviceId(),
            mediaChannel?.getProductId(),
            beginTime,
            "scene",
            "pro",
            "plus",
          )
        }
      } else if (storageType == "TYPE_CLOUD_IMAGE") {
        mediaChannel?.let { channel ->
          if (
            records.isNotEmpty() &&
              RecordServiceManager.getMediaRecordServiceDiff().supportsCondensedRecord(mediaChannel)
          ) {
            // The condensed-record query needs a non-null channel and at least one record. It is
            // marked not cancelable, so it keeps running once started.
            TaskManager.create(
              "queryCondensedRecordByDay",
              "queryCondensedRecordByDay",
              CondensedRecordTask(channel, this@BusPlugin, records).setCancelable(false),
            ).execute(1)
          }
        }
      }

      // The record picked above is applied only when it was picked in this same call. Otherwise
      // null is applied, even if selectedRecord still holds an earlier pick.
      if (hasRecord) {
        applyRecordInfo(selectedRecord)
      } else {
        applyRecordInfo(null)
      }

      if (!mFragment.getPlayState().isActive()) {
        val channelCount = mediaChannel?.getDeviceInfo()?.getChannelCount() ?: 1
        // With no device info the channel count falls back to 1, so data is reloaded. For 3 or
        // more channels a reload happens here only in split mode 2. onSplitStateChanged covers
        // that same case by scheduling a layout check.
        if (channelCount < 3 || getPlaybackHelper().getSplitMode() == 2) {
          reloadData()
        }
      }

      holder?.let { viewHolder ->
        val channel = mediaChannel
        // The action stays visible for an unlimited channel, or whenever the adapter already shows
        // data. A null channel with an empty adapter hides it.
        val visible =
          (channel != null && !PlayUtils.isLimited(channel)) ||
            holder?.getAdapter()?.data?.isNotEmpty() == true
        viewHolder.setActionVisible(visible)
      }
      holder?.updateFooter()
      getListHelper().onListUpdated()
      notifyRecordsChanged()
      onRecordListUpdated()
    }
  }

  private fun onSplitStateChanged(state: Int) {
    val channelCount = mediaChannel?.getDeviceInfo()?.getChannelCount() ?: 1
    // This is the counterpart of the check in updateList: only devices with 3 or more channels in
    // split mode 2 get a layout check.
    if (channelCount >= 3 && getPlaybackHelper().getSplitMode() == 2) {
      scheduleLayoutCheck()
    }
  }

  private fun initFeatureReport() {
    if (getRecordController().isCalreRio()) {
      // The report is set only for cloud records with a known channel. Otherwise featureReport
      // keeps its previous value.
      mediaChannel?.let {
        featureReport =
          AndroidFeatureExpReport()
            .setPid(it.getProductId())
            .setDid(it.getDeviceId())
            .setCid(it.getChannelId().toString())
            .setPosId("cloudTabFilter")
      }
    }
  }

  private fun initClickReport() {
    if (getRecordController().isCalreRio()) {
      // Like featureReport, clickReport is set only for cloud records with a known channel.
      mediaChannel?.let {
        clickReport =
          AndroidRecordingClickReport()
            .setPid(it.getProductId())
            .setDid(it.getDeviceId())
            .setCid(it.getChannelId().toString())
            .setEventClick(7)
      }
    }
  }

  private fun updateHolderRecords(recordList: List<RecordInfo>) {
    holder?.setRecords(recordList, true)
  }

  private fun showEventTypeDialog() {
    // A missing filter config counts as zero event types, so no dialog is shown.
    if (getRecordController().getFilterConfig()?.getEventTypes()?.size ?: 0 > 0) {
      gridDialog = GridDialog()
      val data = Bundle()
      data.putString("key_title", mFragment.getString(R.string.play_module_event_type))
      data.putSerializable("key_list", getRecordController().getFilterConfig()?.getEventTypes())
      gridDialog?.setMultiSelect(true)
      gridDialog?.arguments = data
      gridDialog?.setOnSureListener { eventTypes, tags ->
        applyFilterItems(eventTypes, tags)
      }
      gridDialog?.setShowReset(true)
      gridDialog?.isCancelable = true
      val fragmentManager = mFragment.childFragmentManager
      gridDialog?.show(fragmentManager, "GridDialog")
    }
  }

  private fun openAction() {
    ActionHelper.doAction(
      mFragment.getFragment().activity,
      actionName,
      ParamBuilder().put("time", beginTime),
    )
  }

  private fun showSingleRecord(recordInfo: RecordInfo?) {
    recordInfo?.let { holder?.setRecords(arrayListOf(recordInfo)) }
  }

  private fun showErrorState(errorCode: Int, recordType: String?) {
    // An empty list is reported with the loading flag true, unlike the normal path in updateList.
    ability?.onRecordsLoaded(arrayListOf(), null, getRecordController().getStorageType(), beginTime, true)
    holder?.showError(
      errorCode,
      mediaChannel,
      !TextUtils.isEmpty(getRecordController().getCloudStatus()),
      getRecordController().isCalreRio(),
      recordType,
    )
  }

  private fun refreshFilterState() {
    holder?.setFilterActive(!TextUtils.isEmpty(getRecordController().getFilterConfig()?.getFilterValue()))
  }

  private fun resetRecordList() {
    ability?.onRecordsLoaded(arrayListOf(), null, getRecordController().getStorageType(), beginTime, true)
    holder?.showEmpty()
  }

  // 屏幕翻转
  private fun onScreenFlip(id: IDeviceId, identifier: IIotIdentity, ret: Any?) {
    MediaLog.log(
      "media-device-status",
      "registerScreenFlipListener,device:$id,identity:$identifier,value:$ret",
    )
    if (identifier.identifier == "cm_chnDisplayOrder") {
      // If ret is not a list, map is null and no window order changes. The layout is still
      // refreshed.
      val map = ret as? List<HashMap<String, Int?>>
      val source = getPlayController().getPlayer()?.getSourceProvider()?.getSource()
      // Orders apply only when the event's device is the one the player is showing. Each source is
      // matched to an entry by "chn" against its cid.
      if (id.deviceId == source?.did && id.productId == source?.pid) {
        // Apply the new display order to each channel's window
        getPlayController().getPlayer()?.getSourceProvider()?.getSources()?.forEach {
          map?.find { obj ->
            obj["chn"] == it?.cid
          }?.let { map ->
            map["order"]?.let { order ->
              it?.windowConfig?.setOrder(order)
            }
          }
        }
        // The window layout refresh is always run on the UI thread.
        UiThreadUtil.runOnUiThread {
          getPlayController().getPlayer()?.getWindowLayout()?.refresh()
        }
      }
    }
  }

  private var timeSelectDialog: TimeSelectDialog? = null
  private var currentRecord: Record? = null
  private var currentIndex: Int = 0
  private var calendarView: CalendarController? = null
  private var gridDialog: GridDialog<Int>? = null
  private var holder: RecordVerticalBusViewHolder? = null
  private var featureReport: AndroidFeatureExpReport? = null
  private var clickReport: AndroidRecordingClickReport? = null
  private var ability: RecordListAbility? = null

  companion object
}
