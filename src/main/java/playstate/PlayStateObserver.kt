package playstate

import android.os.Handler
import android.os.Looper
import app.media.MediaChannel

/**
 * Tells whether the channel's fish-eye view is open (the channel's fish-eye ability with its
 * switch on): read on the main thread once the observer is made, and not after release.
 */
class PlayStateObserver(
    private val channel: () -> MediaChannel?,
    private val onChanged: (Boolean) -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private val check = Runnable {
        val current = channel() ?: return@Runnable
        onChanged(current.getVideoWatermarkSwitch() == 1 && current.channelRefSet.hasProperty("cm_fishEye"))
    }

    init {
        handler.post(check)
    }

    fun release() {
        handler.removeCallbacks(check)
    }
}
