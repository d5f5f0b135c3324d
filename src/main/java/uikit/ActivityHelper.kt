package uikit

import android.app.Activity
import android.media.AudioManager

/**
 * Readies the page's activity for talk: its volume keys then set the call volume the talk plays at.
 */
object ActivityHelper {
    @JvmStatic
    fun prepareTalk(activity: Activity) {
        activity.volumeControlStream = AudioManager.STREAM_VOICE_CALL
    }
}
