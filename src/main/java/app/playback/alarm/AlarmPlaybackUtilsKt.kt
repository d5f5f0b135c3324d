/*
 * Helpers that classify alarm messages, turn an alarm time and a recording's bounds into a
 * playback seek position, and decide whether a recording can be played locally. The classification
 * helpers read only message fields and the skip URL. The seek helpers are plain millisecond
 * arithmetic, so a calculateSeekTime result can go straight into adjustSeekTimeForCloudImage.
 */
package app.playback.alarm

import android.text.TextUtils
import app.media.MediaChannel
import ext.orDefault
import com.lc.lib.iot.util.IotEventParser
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.professional.entity.MessageExtParams

/**
 * A message counts as having no recording when any single check matches: the view action, the
 * no-record skip path, one of the listed ref codes, or a skip URL that mentions ref along with one
 * of three of those codes.
 */
fun UniAlarmMessageInfo.isNoRecordAlarm(): Boolean {
    if (viewAction == "subpageView") {
        return true
    }
    val skipUrl = this.skipUrl.orEmpty()
    if (!TextUtils.isEmpty(skipUrl) && skipUrl.contains("alarm/subMsgListNoRecord")) {
        return true
    }
    if (ref == 304300 ||
        ref == 304400 ||
        ref == 306000 ||
        ref == 340100 ||
        ref == 310000 ||
        ref == 307600 ||
        ref == 339600
    ) {
        return true
    }
    return !TextUtils.isEmpty(skipUrl) &&
        skipUrl.contains("ref") &&
        (skipUrl.contains("310000") || skipUrl.contains("307600") || skipUrl.contains("304300"))
}

fun UniAlarmMessageInfo?.hasAiTagAndPictures(): Boolean =
    !TextUtils.isEmpty(this?.aiTag) && this?.aiTag.orEmpty().isNotEmpty() && this?.picurlArray.orEmpty().isNotEmpty()

/**
 * Moves the alarm time back by forwardSeconds parsed from the skip URL, so forwardSeconds 5 gives
 * time minus 5000; without parsed params the time is unchanged.
 */
fun UniAlarmMessageInfo.forwardedTime(): Long {
    val params = IotEventParser(skipUrl).getEventOutput(MessageExtParams::class.java)
    val forwardMs = (params?.forwardSeconds ?: 0) * 1000
    return time - forwardMs
}

/**
 * Aims the lead before the alarm (10 s when senonds is zero or negative), clamps to the recording,
 * then keeps the full lead before its end if the recording is long enough. With time 100000,
 * default lead and recording 50000–95000, 90000 is only 5000 from the end, so the result is 85000.
 */
fun UniAlarmMessageInfo.calculateSeekTime(recordInfo: RecordInfo, senonds: Int): Long {
    val preNotifyTime = (if (senonds <= 0) 10000 else senonds * 1000).toLong()
    var seekTime = time - preNotifyTime
    if (seekTime < recordInfo.startTime || seekTime > recordInfo.endTime) {
        seekTime = recordInfo.startTime
    }
    if (recordInfo.endTime - seekTime < preNotifyTime && recordInfo.endTime - recordInfo.startTime > preNotifyTime) {
        seekTime = recordInfo.endTime - preNotifyTime
    }
    return seekTime
}

/**
 * Cloud image records start at 0; otherwise a play time within 3 s of the end is pulled back, so
 * end 60000 with play 58500 gives 57000.
 */
fun RecordInfo.adjustSeekTimeForCloudImage(playTime: Long): Long {
    if (recordInfoType == "TYPE_CLOUD_IMAGE") {
        return 0L
    }
    return if (endTime - playTime < 3000L) endTime - 3000L else playTime
}

fun UniAlarmMessageInfo?.isHudImageAlarm(): Boolean =
    this?.skipUrl?.contains("alarm/hudImage").orDefault()

/**
 * An extension receiver compiles to a leading parameter, so this plain-parameter twin needs its
 * own JVM name to avoid clashing with it.
 */
@JvmName("isHudImageAlarmOf")
fun isHudImageAlarm(message: UniAlarmMessageInfo?): Boolean = message.isHudImageAlarm()

/**
 * Returns true as soon as one condition holds, and false only when every check fails.
 */
fun RecordInfo.canPlayLocalRecord(channel: MediaChannel?): Boolean {
    if (TextUtils.isEmpty(fileName)) {
        return true
    }
    if (RecordInfo.RecordEventType.DeviceManual.description == eventType.description) {
        return true
    }
    val rs = MediaPlayFuncSupportUtils.supportsRecordType(channel, RecordInfo.RecordType.DeviceLocal)
    if (rs) {
        return true
    }
    val refSet = channel?.channelRefSet
    if (refSet != null && refSet.hasProperty("std_getLocalRecordsByAlarmMsg")) {
        return true
    }
    return TextUtils.equals(queryRecordInfoFrom, "std_getLocalRecordsByAlarmMsg") ||
        MessageUtils.isLocalRecordSupported(channel)
}

/**
 * Unlike canPlayLocalRecord, every condition must hold, including a recording shorter than 8 s and
 * a channel without DeviceLocal record support.
 */
fun RecordInfo.isLocalPlayable(channel: MediaChannel?): Boolean {
    val channelSet = channel?.channelSet
    return channelSet != null &&
        !channelSet.isMultiCamera &&
        !TextUtils.isEmpty(fileName) &&
        !MediaPlayFuncSupportUtils.supportsRecordType(channel, RecordInfo.RecordType.DeviceLocal) &&
        (endTime - startTime < 8000L)
}
