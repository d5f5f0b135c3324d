// Stand-in for the maker's video talk SDK (outside code, not served): the engine that sends the phone's camera and
// microphone to a device in a video talk. No device is reached: sending to the set talk source tells its observers the
// talk loads and is up, the microphone is read (AudioRecord) while the audio is open, and the length of what was sent
// and the microphone's level are told as the SDK tells them.
package core

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.talker.BaseTalker
import com.lc.common.talk.AudioSampleCfg
import com.lc.lcsdk.Data.LCTalkConfig
import talk.StatusProvider
import talkevent.DataLengthEvent
import talkevent.LoadingEvent
import talkevent.SoundDbEvent
import talkevent.StoppedEvent
import talkevent.TalkErrorEvent
import talkevent.TalkingEvent
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class TalkEngine(private val config: LCTalkConfig) : BaseTalker() {
    private var source: StatusProvider? = null
    private var running = false
    private var sending = false
    private var videoEnabled = false
    private var audioOpen = false
    private var micThread: Thread? = null
    private val sent = AtomicInteger()

    fun setTalkSource(source: StatusProvider) {
        this.source = source
    }

    fun isRunning(): Boolean = running

    /** Video is taken while the talk is up and the camera sends. */
    fun isReady(): Boolean = running && sending && videoEnabled

    fun setVideoEnabled(enabled: Boolean) {
        videoEnabled = enabled
    }

    /** Starts or stops the talk; with no talk source it fails with -1. */
    fun setSending(send: Boolean) {
        if (send == sending) return
        if (send && source == null) {
            post(TalkErrorEvent(-1))
            return
        }
        sending = send
        running = send
        if (send) {
            post(LoadingEvent())
            post(TalkingEvent())
            if (audioOpen) startMic()
        } else {
            micThread = null
            post(StoppedEvent())
        }
    }

    /** Opens or closes the microphone; false when it cannot be opened. */
    fun setAudioOpen(open: Boolean): Boolean {
        audioOpen = open
        if (!open) {
            micThread = null
            return true
        }
        return !running || startMic()
    }

    fun sendVideoData(type: Int, data: ByteArray, isKey: Boolean) {
        if (!isReady()) return
        post(DataLengthEvent(sent.addAndGet(data.size)))
    }

    /** The talk's signature: HMAC-SHA256 of its screen name under the key, in hex. */
    fun sign(signKey: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(signKey.toByteArray(), "HmacSHA256"))
        return mac.doFinal(config.screenName.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    fun reset() {
        setSending(false)
        sent.set(0)
    }

    fun release() {
        reset()
        audioOpen = false
        deleteObservers()
    }

    private fun startMic(): Boolean {
        if (micThread != null) return true
        val cfg = AudioSampleCfg()
        val bufferSize = AudioRecord.getMinBufferSize(cfg.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val record = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, cfg.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        } catch (e: RuntimeException) {
            return false
        }
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return false
        }
        val thread = Thread {
            val buffer = ShortArray(bufferSize / 2)
            record.startRecording()
            while (micThread === Thread.currentThread()) {
                val read = record.read(buffer, 0, buffer.size)
                if (read <= 0) break
                var sum = 0.0
                for (i in 0 until read) sum += buffer[i].toDouble() * buffer[i]
                val rms = Math.sqrt(sum / read)
                post(SoundDbEvent(if (rms < 1) 0 else (20 * Math.log10(rms)).toInt()))
                post(DataLengthEvent(sent.addAndGet(read * 2)))
            }
            record.stop()
            record.release()
        }
        micThread = thread
        thread.start()
        return true
    }

    private fun post(event: Any) {
        synchronized(this) {
            prepareEvent()
            postEvent(event)
        }
    }
}
