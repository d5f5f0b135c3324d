package msgplay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import app.alarm5.AlarmPlayback
import app.media.MediaChannel
import app.playback.alarm.calculateSeekTime
import com.airbnb.lottie.LottieAnimationView
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import common.animateVisibility
import app.playback.alarm.isNoRecordAlarm as isNoRecord

/*
 * The live page's message player's rules: which records and sources allow what, the seek steps,
 * and the button animations.
 */

/** The seconds a backward or forward tap moves. */
private const val SEEK_STEP_SECONDS = 10L

fun UniAlarmMessageInfo.hasPictures(): Boolean = !picurlArray.isNullOrEmpty()

/** A message without one (null) is not a no-record alarm. */
fun UniAlarmMessageInfo?.isNoRecordAlarm(): Boolean = this?.isNoRecord() ?: false

/** A source that plays a kept file: neither the cloud nor a device. */
fun RecordRemoteSource?.isDownloadPlayer(): Boolean = this != null && this !is LCCloudSource && this !is BaseDevSource

fun RecordRemoteSource?.isCloudAndCanDownload(): Boolean = this is LCCloudSource

fun RecordRemoteSource?.isDuty(record: RecordInfo?): Boolean = record?.recordInfoType == "TYPE_PACKAGE_DUTY"

/** Only a cloud record, not a package duty one, can be cut into a clip. */
fun RecordRemoteSource?.canClip(record: RecordInfo?): Boolean =
    this is LCCloudSource && record != null && !isDuty(record)

/** Holding a window plays at double speed, except for duty records and cloud pictures. */
fun RecordInfo.canLongPressSpeed(channel: MediaChannel?): Boolean =
    recordInfoType != "TYPE_PACKAGE_DUTY" && recordInfoType != "TYPE_CLOUD_IMAGE"

/** Where a cloud record of the message starts: its lead-in before the alarm, within the record. */
fun calcSeekTime(message: UniAlarmMessageInfo, info: RecordInfo, forwardSeconds: Int): Long =
    message.calculateSeekTime(info, forwardSeconds)

fun adjustPlayTime(info: RecordInfo, playTime: Long): Long = AlarmPlayback.adjustPlayTime(info, playTime)

fun isDeviceLocalRecord(info: RecordInfo, channel: MediaChannel?): Boolean =
    info.recordInfoType == "TYPE_DEVICE_LOCAL" || info.recordInfoType == "TYPE_LOCAL"

fun isCloudStorageRecord(info: RecordInfo, channel: MediaChannel?): Boolean = info.recordInfoType == "TYPE_CLOUD"

/**
 * Steps back from playTime (ms) and hands on the new place in seconds from the source's start,
 * never before it: at 25 s in, the offset is 15.
 */
fun RecordRemoteSource.seekBackward(playTime: Long, onSeek: (Long, RecordRemoteSource) -> Unit) {
    val current = ((playTime - startTime) / 1000).coerceAtLeast(0L)
    onSeek((current - SEEK_STEP_SECONDS).coerceAtLeast(0L), this)
}

/** Steps forward from playTime (ms), never past the source's end. */
fun RecordRemoteSource.seekForward(playTime: Long, onSeek: (Long, RecordRemoteSource) -> Unit) {
    val current = ((playTime - startTime) / 1000).coerceAtLeast(0L)
    val duration = ((endTime - startTime) / 1000).coerceAtLeast(0L)
    onSeek((current + SEEK_STEP_SECONDS).coerceAtMost(duration), this)
}

/**
 * Plays the raw Lottie animation in lottieView over the button; one that does not repeat leaves
 * when it ends.
 */
fun View.playLottie(rawRes: Int, lottieView: LottieAnimationView?, repeatCount: Int = 0) {
    val lottie = lottieView ?: return
    lottie.setAnimation(rawRes)
    lottie.repeatCount = repeatCount
    playIn(lottie)
}

/** Plays the Lottie animation kept in the assets under assetName. */
fun View.playLottieJson(lottieView: LottieAnimationView, assetName: String) {
    lottieView.setAnimation(assetName)
    lottieView.repeatCount = 0
    playIn(lottieView)
}

private fun playIn(lottie: LottieAnimationView) {
    lottie.removeAllAnimatorListeners()
    lottie.visibility = View.VISIBLE
    if (lottie.repeatCount == 0) {
        lottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                lottie.visibility = View.GONE
            }
        })
    }
    lottie.playAnimation()
}

/** The speed the button plays at, as its label ("0.5x", "2x"). */
fun ImageView.setSpeedIcon(speed: Float) {
    contentDescription = (if (speed >= 1f) speed.toInt().toString() else speed.toString()) + "x"
}

/** Shows or hides the speed panel, faded when animate. */
fun View.toggleSpeedPanel(show: Boolean, animate: Boolean = true) {
    if (animate) {
        animateVisibility(show)
    } else {
        visibility = if (show) View.VISIBLE else View.GONE
    }
}
