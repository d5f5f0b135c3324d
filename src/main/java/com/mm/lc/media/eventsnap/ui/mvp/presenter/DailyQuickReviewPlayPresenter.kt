/*
 * Serves the daily quick review page through RecordPicView. showRecordList fetches one page of
 * alarms for a channel and time span, filters them by label, turns each into a PicInfo and hands
 * the list over. showAlarm turns one alarm id into a cloud RecordInfo for detail playback. Each
 * call does its network work in BackgroundTaskRunner.execute and posts results back with
 * BackgroundTaskRunner.post. The presenter keeps no state between calls.
 */
package com.mm.lc.media.eventsnap.ui.mvp.presenter

import android.text.TextUtils
import app.alarm3.ApiService
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.stl.exception.BusinessException
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.eventsnap.entity.PicInfo
import dateutil.DateUtils
import eventrecord.AlarmListView
import eventrecord.RecordPicView
import presenter.AbsPresenter
import task.BackgroundTaskRunner

/**
 * 每日速览页的数据：某天某通道的告警抓图（按所选告警类型筛选）做成播放列表交给页面；
 * 点"查看详情"时按告警找到它的云录像交给页面播放。请求在后台线程，结果回到主线程。
 */
class DailyQuickReviewPlayPresenter(view: RecordPicView) : AbsPresenter<RecordPicView>(view), AlarmListView {

    override fun showRecordList(
        productId: String?, deviceId: String, channelId: String, beginTime: String, endTime: String,
        labelTypes: ArrayList<String>, offset: Int, count: Int
    ) {
        BackgroundTaskRunner.execute {
            try {
                // Asks for offset + count items from the start and drops the first offset locally.
                // With offset 20 and count 10, 30 are fetched and at most the last 10 are kept.
                val alarms = ApiService.getInstance().fetchSosAlarms(deviceId, channelId, beginTime, endTime, -1, -1, offset + count, TIMEOUT)
                val pictures = ArrayList<PicInfo>()
                // Oldest first, as the pictures are played; the cloud lists the newest first.
                for (alarm in alarms.drop(offset).reversed()) {
                    if (matches(alarm, labelTypes)) {
                        pictures.add(toPicInfo(alarm, productId, deviceId, channelId))
                    }
                }
                // onLoadFinished follows in both branches, so the page can leave its loading state
                // whether pictures or an error arrived.
                BackgroundTaskRunner.post {
                    view.showPictures(pictures)
                    view.onLoadFinished()
                }
            } catch (e: BusinessException) {
                BackgroundTaskRunner.post {
                    view.showError(e.errorCode)
                    view.onLoadFinished()
                }
            }
        }
    }

    override fun showAlarm(productId: String, deviceId: String, channelId: String, alarmId: String?, type: String) {
        // A null or non-numeric alarm id returns at once without calling the view.
        val id = alarmId?.toLongOrNull() ?: return
        BackgroundTaskRunner.execute {
            try {
                val alarm = ApiService.getInstance().getAlarmMessageById(productId, deviceId, channelId, id, type, TIMEOUT)
                val recordId = alarm?.recordId
                BackgroundTaskRunner.post {
                    // A missing alarm and an alarm without a record id are both reported as
                    // NO_RECORD.
                    if (alarm == null || TextUtils.isEmpty(recordId)) {
                        view.showError(NO_RECORD)
                    } else {
                        view.showRecordDetail(RecordInfo().apply {
                            setRecordId(recordId)
                            deviceSnCode = deviceId
                            setChannelId(channelId)
                            setProductId(productId)
                            setStartTime(alarm.time)
                            setType(RecordInfo.RecordType.PublicCloud)
                        })
                    }
                }
            } catch (e: BusinessException) {
                BackgroundTaskRunner.post { view.showError(e.errorCode) }
            }
        }
    }

    override fun unInit() {
    }

    /** "allAlarm" (or no type) takes every alarm; otherwise the alarm's labels must name one of the types. */
    private fun matches(alarm: UniAlarmMessageInfo, labelTypes: List<String>): Boolean {
        if (labelTypes.isEmpty() || labelTypes.contains(ALL)) {
            return true
        }
        // Labels come as one comma-separated string. With types [car], an alarm labelled human,car
        // matches and one labelled human does not.
        val labels = (alarm.labelType ?: "").split(",")
        return labelTypes.any { labels.contains(it) }
    }

    private fun toPicInfo(alarm: UniAlarmMessageInfo, productId: String?, deviceId: String, channelId: String): PicInfo {
        return PicInfo().apply {
            // The first full picture URL is preferred; with no array or an empty one, the
            // thumbnail URL stands in.
            picUrl = alarm.picurlArray?.firstOrNull() ?: alarm.thumbUrl
            thumbUrl = alarm.thumbUrl
            this.productId = productId
            this.deviceId = deviceId
            this.channelId = channelId
            alarmDate = DateUtils.format(alarm.time, DateUtils.LOCAL_PATTERN)
            alarm.labelType?.let { labelType.addAll(it.split(",")) }
            // token carries the alarm id as text, the form that showAlarm parses back with
            // toLongOrNull.
            token = alarm.id.toString()
            encryptSecret = alarm.encryptSecret
        }
    }

    companion object {
        private const val ALL = "allAlarm"
        private const val TIMEOUT = 15000
        /** 告警没有关联的云录像 */
        private const val NO_RECORD = -1
    }
}
