package app.websocket.compression

import java.io.Closeable
import java.util.zip.Inflater
import okio.Buffer
import okio.InflaterSource

/**
 * A message inflater.
 */
class MessageInflater(
    private val noContextTakeover: Boolean,
) : Closeable {
    private val inflatedBuffer = Buffer()
    private val inflater = Inflater(true)
    private val inflaterSource = InflaterSource(inflatedBuffer, inflater)

    /**
     * Inflate [buffer] in place.
     *
     * This will insert the trailing bytes [0x00, 0x00, 0xFF, 0xFF] to the end of the buffer.
     */
    fun decompress(buffer: Buffer) {
        // Each call needs the previous message fully consumed.
        require(inflatedBuffer.size == 0L)

        // Without context takeover, no dictionary carries over from earlier messages.
        if (noContextTakeover) inflater.reset()

        inflatedBuffer.writeAll(buffer)
        // Restores the tail bytes that the deflater strips.
        inflatedBuffer.writeInt(0x0000FFFF)
        // bytesRead is cumulative, so the target adds this message's size, tail included.
        val totalBytes = inflater.bytesRead + inflatedBuffer.size

        // Read all data from the Inflating source.
        do {
            inflaterSource.readOrInflate(buffer, Long.MAX_VALUE)
        } while (inflater.bytesRead < totalBytes)
    }

    override fun close() {
        inflaterSource.close()
    }
}
