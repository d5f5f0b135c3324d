/*
 * Decodes a fixed hex constant once; MessageDeflater checks the end of its buffer against it.
 */
package app.websocket.compression

import okio.ByteString
import okio.ByteString.Companion.decodeHex

object CompressionTail {
    private val TAIL_BYTES = "000000ffff".decodeHex()

    fun getTailBytes(): ByteString {
        return TAIL_BYTES
    }
}
