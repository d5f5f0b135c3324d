// Stand-in for the maker's video talk SDK (outside code, not served): the encoder of a video talk's camera frames. No video
// codec is rebuilt: while started and the engine is ready, each frame of the set size goes on as one frame of data, every
// 15th a key frame. A hard encoder (MediaCodec) that cannot be made switches it to soft encoding, which it reports.
package codec

import android.media.MediaCodec

class TalkEncoder(
    private var softEncode: Boolean,
    private val isReady: () -> Boolean,
    private val onEncoded: (Int, ByteArray, Boolean) -> Unit,
    private val onEncodingChanged: (Boolean) -> Unit
) {
    private var width = 0
    private var height = 0
    private var started = false
    private var frames = 0L

    /** A camera that opens again starts a new stream: its first frame is a key frame. */
    fun setCameraOpening(opening: Boolean) {
        if (opening) frames = 0
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun start() {
        if (!softEncode) {
            try {
                MediaCodec.createEncoderByType("video/avc").release()
            } catch (e: Exception) {
                softEncode = true
                onEncodingChanged(true)
            }
        }
        started = true
        frames = 0
    }

    fun stop() {
        started = false
    }

    fun release() {
        stop()
    }

    /** One camera frame (NV21, width x height x 3 / 2 bytes); type 1 is soft-encoded data, 0 hard. */
    fun encode(data: ByteArray) {
        if (!started || !isReady()) return
        val size = width * height * 3 / 2
        if (size <= 0 || data.size < size) return
        onEncoded(if (softEncode) 1 else 0, data.copyOf(size), frames++ % 15 == 0L)
    }
}
