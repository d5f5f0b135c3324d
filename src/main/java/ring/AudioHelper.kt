/*
 * Plays the default ringtone and stops it, reusing one Ringtone across calls until release drops
 * it.
 */
package ring

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager

/** 来电铃声：播放系统默认铃声直到停止 */
class AudioHelper(private val context: Context) {
    private var ringtone: Ringtone? = null

    fun playRing() {
        // Looked up once and then kept. If getRingtone gives null, nothing plays and the next call
        // looks it up again.
        val ring = ringtone ?: RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        ringtone = ring
        ring?.play()
    }

    fun stopRing() {
        ringtone?.stop()
    }

    fun release() {
        stopRing()
        ringtone = null
    }
}
