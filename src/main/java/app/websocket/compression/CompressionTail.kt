package app.websocket.compression

import okio.ByteString

object CompressionTail {
    /**
     * Shared tail compared against the end of each deflated message.
     */
    private val TAIL_BYTES = ByteString.b("000000ffff")

    fun getTailBytes(): ByteString {
        return TAIL_BYTES
    }
}
