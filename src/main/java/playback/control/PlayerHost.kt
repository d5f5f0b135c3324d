/*
 * Declares what a player screen asks its host about the current channel and stream. The seven
 * members declared here without bodies (lock, recording, live, support, stream count, orientation
 * and channel dialog) must be implemented, while the rest default to fixed answers or do nothing.
 */
package playback.control

import android.app.Activity
import android.text.InputFilter
import androidx.fragment.app.FragmentActivity
import app.media.MediaChannel
import app.base.BaseApi
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity

interface PlayerHost : BaseApi {
    fun getPlayerType(): Int = 1
    fun isCloseable(): Boolean = false
    fun isChannelLocked(): Boolean
    fun isAudioMuted(): Boolean = false
    fun isInteractive(): Boolean = false
    fun isRecording(): Boolean
    fun isLive(): Boolean
    fun isSupported(): Boolean
    fun getStreamCount(): Int
    fun isPortrait(): Boolean
    fun getInputFilters(): Array<InputFilter>? = null
    /**
     * By default the requested clarity is returned unchanged.
     */
    fun adjustClarity(streamClarity: StreamClarity): StreamClarity? = streamClarity
    fun onChannelChanged(context: Activity, mediaChannel: MediaChannel?) {
    }

    fun shouldInterceptChannel(mediaChannel: MediaChannel?): Boolean = false
    fun showChannelDialog(activity: FragmentActivity, mediaChannel: MediaChannel?)
}
