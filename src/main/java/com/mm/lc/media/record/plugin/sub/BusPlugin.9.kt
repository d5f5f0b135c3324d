package com.mm.lc.media.record.plugin.sub

import android.view.View
import app.playback.calrerio.CalreRioPresenter
import app.playback.calrerio.CalreRioView
import com.lc.base.view.dialog.TimeSelectDialog
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.getFlagProperty
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.holder.RecordVerticalBusViewHolder
import com.mm.lc.media.recordbase.http.Record
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import dateutil.DateUtils
import ext.orDefault
import logging.PlayLog
import org.koin.core.component.KoinComponent
import playback.RecordPlaybackAbility
import playerobserver.PlayerWindowAdapter
import app.play.plugin.PlayFragmentPluginHost
import app.play.plugin.PluginCallbacks
import pluginbase.BasePlugin
import app.popup2.PagePopController
import app.playback.notify.RecordAbilityHost
import recordinfo.RecordInfoHelper
import playback.listener.RecordPlayer

class BusPlugin : BasePlugin<CalreRioView, CalreRioPresenter>(), CalreRioView,
    View.OnClickListener, RecordAbilityHost ,PluginCallbacks, KoinComponent{

    private var isPending = false
    private var record: Record? = null
    private var clickReport: AndroidRecordingClickReport? = null
    private var holder: RecordVerticalBusViewHolder? = null
    private var playbackAbility: RecordPlaybackAbility? = null
    private var calendarController: CalendarController? = null
    private var visibilityListener: PlayFragmentPluginHost.VisibilityListener? = null
    private var timeSelectDialog: TimeSelectDialog? = null
    private val fragment: LCSTDPlayFragment
    private val pagePopController: PagePopController
    private var isShowing = false
    private val recordPresenter: CalreRioPresenter
    private val recordCache = HashMap<String, List<RecordInfo>>()
    private var recordInfos: List<RecordInfo>? = null
    private val recordListener = BusRecordListener()
    private var currentKey: String? = null

    interface VisibilityListener {
        fun setVisible(visible: Boolean)

        fun getTitle(): String
    }

    companion object

    inner class BusRecordListener: RecordPlayer {
        override fun setHelperVisible(isShowHelper: Boolean) {
            playbackAbility?.setHelperVisible(isShowHelper)
        }

        override fun playRecordInfo(recordInfo: RecordInfo, startTime: Long,seekFlag:Int) {
            // The behaviour rule is loaded before the seek, on the cloud or card page chosen by
            // recordInfo.isCloud.
            if (recordInfo.isCloud) {
               helper.loadRule(
                   "BEHAVIOR_VIEWING_RECORDED_VIDEOS",
                   "BEHAVIOR_PAGE_CLOUD_VIDEO",
                   "OPERATE_TIME")
            } else {
                helper.loadRule(
                    "BEHAVIOR_VIEWING_RECORDED_VIDEOS",
                    "BEHAVIOR_PAGE_CARD_VIDEO",
                    "OPERATE_TIME")
            }
            seekRecord(recordInfo, startTime, true,seekFlag)
            // The fisheye view is refreshed after the seek, once the new record is set.
            onFishEyeRefresh()
        }
    }

    inner class BusRecordAdapterHelper: PlayerWindowAdapter() {
        override fun onScreenshot(winId: Int, filePath: String) {
            super.onScreenshot(winId, filePath)
            when (getPlayController()?.recordInfo?.recordInfoType) {
                "TYPE_CLOUD" -> {
                    helper.loadRule("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT","BEHAVIOR_PAGE_CLOUD_VIDEO","OPERATE_TIME")
                }
                else -> {
                    helper.loadRule("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT","BEHAVIOR_PAGE_CARD_VIDEO","OPERATE_TIME")
                }
            }
        }

        override fun onAudioChanged(winId: Int, isAudioOpen: Boolean) {
            super.onAudioChanged(winId, isAudioOpen)
        }

        override fun onPlayError(winId: Int, code: Int, info: String?) {
            super.onPlayError(winId, code, info)
        }

        override fun onComPlayFinished(winId: Int) {
            super.onComPlayFinished(winId)
            //检查播放记录列表
            val logger = PlayLog.logger
            logger.debug("BusPlugin,onComPlayFinished,winId:" + winId + "," +
                    "recordType:" + getRecordController().recordType)
            // Controls are disabled before the next record is looked up. If the next record plays,
            // onPlaySuccess enables them again.
            holder?.setAllEnabled(false)
            // getNextRecord returns null when the current record is the last one. The player then
            // stays finished and notifyPlayFinished gets false.
            var info: RecordInfo? = holder?.getNextRecord(getPlayController().recordInfo)
            if(info!=null){
                logger.info("play finished, play next record onComPlayFinished")
                seekRecord(info, seekFlag = 0)
                // The seek bar takes seconds while record times are in milliseconds (startTime
                // 90000 gives 90).
                holder?.setSeekBarTime(info.startTime/1000)
                holder?.selectRecordItem(info)
                // -1 stands for "not in the adapter" and also for a missing holder or adapter.
                // Scrolling is skipped in both cases.
                val pos = holder?.getAdapter()?.getItemPosition(info) ?: -1
                if(pos>=0){
                    holder?.scrollToRecord(pos,0.0,true,false)
                }
                getMediaChannel()?.let {
                     // Thumbnails are loaded after a 500 ms delay, and only when a media channel
                     // exists.
                     holder?.scheduleThumbLoad(getRecordController().recordType,it,500L)
                }

            }
            playbackAbility?.notifyPlayFinished(info!=null)
        }

        override fun onComPlayStop(winId: Int) {
            super.onComPlayStop(winId)
            holder?.setPlayState(false)
        }

        override fun onComPlayerTime(winId: Int, playTime: Long) {
            super.onComPlayerTime(winId, playTime)
            var logger = PlayLog.logger
            var mills = playTime*1000
            logger.debug(
                "BusPlugin,onComPlayerTime,winId:" + winId + ",playTime:" + playTime +
                        ",playTimeStr:" + DateUtils.formatTime(mills, "yyyy-MM-dd HH:mm:ss")
            )
            // The time bar, list and play time are only updated while this call returns "PLAYING".
            // Ticks at any other time are only logged.
            if(getPlayController().player?.player?.getSdkVersion() == "PLAYING"){
                getPlayController().recordInfo?.let {
                    // playTime arrives in seconds and the record bounds are in milliseconds, so
                    // the check uses mills (playTime 90 gives 90000). A tick outside the current
                    // record's range is dropped for cloud records. For local records it only goes
                    // on when the channel has the SDplayByTime flag or the record type is
                    // TYPE_PACKAGE_DUTY. TYPE_CLOUD_IMAGE skips this range check.
                    if ((mills < it.startTime || mills > it.endTime) && it.recordInfoType != "TYPE_CLOUD_IMAGE") {
                        if (it.isCloud) {
                            return
                        }
                        //sd卡没有回放到此时间的录像
                        var isMp4 = getMediaChannel()?.getFlagProperty("SDplayByTime", RecordInfoHelper.getChannelIndex(it))
                        if (!isMp4.orDefault() &&
                            getRecordController().recordType != "TYPE_PACKAGE_DUTY"
                        ) {
                            return
                        }
                        logger.debug("BusPlugin,onComPlayerTime,SDPLAY_BY_TIME,playTime：" + playTime
                                + ",startTime:" + it.startTime +
                                ",endTime:" + it.endTime)
                    }
                    // Cloud image records never drive the time bar, whether or not the tick is in
                    // range.
                    if(it.recordInfoType == "TYPE_CLOUD_IMAGE") return
                    holder?.syncPlaybackTime(playTime)
                    holder?.setRvTime(playTime,it)
                    updatePlayTime(playTime,it)
                }
            }

        }

        override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
            PlayLog.logger.debug(
                "BusPlugin,onPlaySpeedChanged,winId:" + winId + ",oSpeed:" + oSpeed +
                        ",nSpeed:" + nSpeed
            )
            holder?.setPlayState(checkCloudState())
        }

        override fun onPlayReady(winId: Int) {
            super.onPlayReady(winId)
            var cInfo = getPlayController().recordInfo
            // Cloud records skip this. For local records the multi-record list is rebuilt around
            // the current timestamp before the download state is read from it.
            if(null!=cInfo && !cInfo.isCloud){
                var records = getRecordController().listController?.selectRecord(
                    getTimestamp(),
                    getRecordController().recordList, getMediaChannel(),
                    getPlayController().recordInfo
                )
                getPlayController().setMultiRecords(records)
                updateDownloadState()
            }
            // Ready is handled as success, so the controls are enabled here as well as on a real
            // success callback.
            onPlaySuccess(winId)
        }

        override fun onPlayFailed(winId: Int, code: Int, info: String?) {
            super.onPlayFailed(winId, code, info)
            holder?.setAllEnabled(false)
            // The download button shows selected only when multiRecords exists and passes
            // checkRecords. With no records it shows false.
            holder?.setDownloadSelected(getPlayController().multiRecords?.let { checkRecords(it) } ?: false)
            holder?.setDownloadingAnimateVisible(false)
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            PlayLog.logger.debug("com.lc.media.components.base.BaseObserver,onPlayLoading--------")
            // While loading, every control is disabled and the download animation is hidden. The
            // download selection still follows the current multiRecords.
            holder?.setAllEnabled(false)
            holder?.setDownloadSelected(getPlayController().multiRecords?.let { checkRecords(it) } ?: false)
            holder?.setDownloadingAnimateVisible(false)
        }

        override fun onPlayPaused(winId: Int) {
            super.onPlayPaused(winId)
            holder?.setAllEnabled(false)
            holder?.setTrackTouch(false)
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            PlayLog.logger.debug("onPlaySuccess--------")
            holder?.setSnapEnable(true)
            holder?.setPlayState(checkCloudState())
            holder?.setClipEnable(true)
            holder?.setDownloadEnable(true)
            holder?.setCollectEnable(true)
            holder?.setDragPending(false)

            updateDownloadState()
            // Only TYPE_CLOUD counts as the cloud page. Every other type, and a null record, is
            // reported as the card page.
            when (getPlayController()?.recordInfo?.recordInfoType) {
                "TYPE_CLOUD" -> {
                    helper.loadRule("BEHAVIOR_VIEWING_RECORDED_VIDEOS","BEHAVIOR_PAGE_CLOUD_VIDEO","STAY_TIME")
                }
                else -> {
                    helper.loadRule("BEHAVIOR_VIEWING_RECORDED_VIDEOS","BEHAVIOR_PAGE_CARD_VIDEO","STAY_TIME")
                }
            }
            getMediaChannel()?.let {
                BehaviorUtils.reportBehavior(
                    it,
                   "VIDEO_MESSAGE_VIEW",
                    "")
            }
     }

        override fun onPlayBuffer(winId: Int, percent: Int) {
            super.onPlayBuffer(winId, percent)
        }

        override fun onPlayResumed(winId: Int) {
            super.onPlayResumed(winId)
            holder?.setPlayState(checkCloudState())
            holder?.setRecordSelected(false)
        }

        override fun onCoverReady(winId: Int, coverPath: String, duration: Int) {
            super.onCoverReady(winId, coverPath, duration)
            holder?.setPlayState(checkCloudState())
            holder?.setRecordSelected(false)

            when (getPlayController()?.recordInfo?.recordInfoType) {
                "TYPE_CLOUD" -> {
                    helper.loadRule("BEHAVIOR_USER_OPERATE_APP_RECORDING","BEHAVIOR_PAGE_CLOUD_VIDEO","OPERATE_TIME")
                }
                else -> {
                    helper.loadRule("BEHAVIOR_USER_OPERATE_APP_RECORDING","BEHAVIOR_PAGE_CARD_VIDEO","OPERATE_TIME")
                }
            }
        }

        override fun onPlayStopped(winId: Int) {
            super.onPlayStopped(winId)
            holder?.setPlayState(checkCloudState())
            // Stopping marks the record as selected, while resume and cover-ready clear it.
            holder?.setRecordSelected(true)
        }

        override fun onComPlayClosed(winId: Int) {
            super.onComPlayClosed(winId)
        }
    }
}
