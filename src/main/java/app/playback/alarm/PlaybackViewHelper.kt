package app.playback.alarm

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.lc.media.components.source.RecordRemoteSource
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import msgplay.isCloudAndCanDownload
import msgplay.isDownloadPlayer
import msgplay.playLottie
import msgplay.setSpeedIcon

/**
 * The message player's view rules by source: a local source (a kept file, played without sound,
 * speed or seeking), which sources may be collected, the speed button and the buttons' animations.
 */
object PlaybackViewHelper {

    fun isLocalSource(source: RecordRemoteSource?): Boolean = source.isDownloadPlayer()

    fun isCollectable(source: RecordRemoteSource?): Boolean = source.isCloudAndCanDownload()

    fun setSpeedIcon(view: ImageView, speed: Float) = view.setSpeedIcon(speed)

    /** Keeps the second played (within the record) as where the source starts again when replayed. */
    fun updateRecordInfo(source: RecordRemoteSource?, playTime: Long, info: RecordInfo) {
        val time = playTime * 1000
        if (source != null && time >= info.startTime && time <= info.endTime) {
            source.startPlayTime = time
        }
    }

    fun playAnimation(view: View, rawRes: Int, lottieView: LottieAnimationView?) = view.playLottie(rawRes, lottieView)
}
