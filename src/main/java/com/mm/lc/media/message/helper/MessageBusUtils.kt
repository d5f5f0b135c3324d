package com.mm.lc.media.message.helper

import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import app.alarm5.AlarmPlayback
import app.playback.alarm.isHudImageAlarm
import app.playback.alarm.isNoRecordAlarm
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import appcontext.AppContextHolder
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.cache.download.MediaProviderLocator
import com.lc.message.bean.UniAlarmMessageInfo
import dateutil.DateUtils
import java.util.Calendar
import java.util.Date
import url.SkipUrlType

/**
 * Small rules of the message list and player: message flags, the record date an alarm's local
 * records are queried by, the message type icons and the calendar's next-day button.
 */
object MessageBusUtils {

    /** Whether the message's comma-separated flags (e.g. "forceWarn,noDetail") hold the flag. */
    @JvmStatic
    fun hasMsgFlag(msgFlag: String?, flag: String): Boolean {
        if (msgFlag.isNullOrEmpty()) return false
        return msgFlag.split(",").any { it.trim() == flag }
    }

    @JvmStatic
    fun hasFlag(msgFlag: String?, flag: String): Boolean = hasMsgFlag(msgFlag, flag)

    /** The alarm time as the device's local-record query takes it ("yyyyMMdd'T'HHmmss"). */
    @JvmStatic
    fun getRecordDate(messageInfo: UniAlarmMessageInfo): String = DateUtils.toServerTime(messageInfo.time)

    /** The message's record's play span and resume time (the alarm playback's rules). */
    @JvmStatic
    fun calcStartTime(message: UniAlarmMessageInfo, info: RecordInfo, forwardSeconds: Int): Long =
        AlarmPlayback.computeRecordStartTime(message, info, forwardSeconds)

    @JvmStatic
    fun calcEndTime(alarmTime: Long, lrecordStopTime: String?, info: RecordInfo, backwardSeconds: Int): Long =
        AlarmPlayback.computeRecordEndTime(alarmTime, lrecordStopTime, info, backwardSeconds)

    @JvmStatic
    fun calcPlayTime(info: RecordInfo, playTime: Long): Long = AlarmPlayback.adjustPlayTime(info, playTime)

    /** A message played as no video: a no-record alarm, a HUD picture or several pictures. */
    @JvmStatic
    fun isNoVideo(messageInfo: UniAlarmMessageInfo): Boolean =
        messageInfo.isNoRecordAlarm() || messageInfo.isHudImageAlarm() || isMultiImageMessage(messageInfo)

    /** A message with more than one picture is shown as pictures, not played. */
    @JvmStatic
    fun isMultiImageMessage(messageInfo: UniAlarmMessageInfo): Boolean =
        (messageInfo.picurlArray?.size ?: 0) > 1

    /** A message with a skip URL opens that page when tapped. */
    @JvmStatic
    /** The device plays back its own records (its media config names a playback protocol). */
    fun isSupported(mediaConfig: MediaConfig?): Boolean = mediaConfig?.devicePlaybackProtocol?.isNotEmpty() == true

    fun canSkip(messageInfo: UniAlarmMessageInfo): Boolean = !TextUtils.isEmpty(messageInfo.skipUrl)

    /**
     * A tapped message leaves for its skip URL's own page when the page does not play it itself:
     * the view model's record query ends in GotoDetail for exactly these messages (a skip URL that is
     * not of class A, unless the check is off, nor one of the alarm pages the page shows).
     */
    @JvmStatic
    fun isAutoJump(messageInfo: UniAlarmMessageInfo): Boolean {
        val skipUrl = messageInfo.skipUrl
        if (hasMsgFlag(messageInfo.msgFlag, "noDetail") || messageInfo.viewAction == "picturesView"
            || TextUtils.isEmpty(skipUrl)
        ) return false
        if (skipUrl.contains("ref") && (skipUrl.contains("310000") || skipUrl.contains("307600") || skipUrl.contains("304300"))) {
            return false
        }
        if (!MediaProviderLocator.instance.getMediaRecordServiceDiff().isSkipUrlCheckDisabled()
            && SkipUrlType.TYPE_A.equal(skipUrl)
        ) return false
        return listOf("alarm/videoRecord", "alarm/call", "alarm/hudImage", "alarm/subMsgList").none { skipUrl.contains(it) }
    }

    /** The next day can be picked only while the shown day is before today. */
    @JvmStatic
    fun hasNextDay(date: Date): Boolean {
        val shown = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        return shown.get(Calendar.YEAR) < today.get(Calendar.YEAR) ||
                (shown.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                        shown.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))
    }

    @JvmStatic
    fun getColor(view: View?, colorResId: Int): Int = ContextCompat.getColor(view?.context ?: AppContextHolder.getAppContext(), colorResId)

    /** The drawable of the given name in the package, 0 when there is none. */
    @JvmStatic
    fun getDrawableId(fileName: String, packageName: String, context: Context): Int =
        context.resources.getIdentifier(fileName, "drawable", packageName)

    @JvmStatic
    fun getIconResId(fileName: String, packageName: String, context: Context): Int =
        getDrawableId(fileName, packageName, context)

    /** Whether the message's comma-separated labels (e.g. "human,faceDetect") hold the label. */
    private fun hasLabel(labelType: String?, label: String): Boolean =
        !labelType.isNullOrEmpty() && labelType.split(",").any { it.trim() == label }

    @JvmStatic
    fun isHumanLabel(labelType: String?): Boolean = hasLabel(labelType, "human")

    @JvmStatic
    fun isHumanFaceLabel(labelType: String?): Boolean = hasLabel(labelType, "faceDetect")

    @JvmStatic
    fun isHumanShapeLabel(labelType: String?): Boolean = hasLabel(labelType, "humanShape")

    @JvmStatic
    fun isPersonMarkLabel(labelType: String?): Boolean = hasLabel(labelType, "personMark")

    @JvmStatic
    fun isStrangerLabel(labelType: String?): Boolean = hasLabel(labelType, "stranger")
}
