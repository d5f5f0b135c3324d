package app.websocket.compression

import java.io.Closeable
import java.util.zip.Deflater
import okio.Buffer
import okio.ByteString
import okio.DeflaterSink

/**
 * A message deflater.
 *
 * This formats the output of a [Deflater] such that it can later be read by a [MessageInflater].
 */
class MessageDeflater(
    private val noContextTakeover: Boolean,
) : Closeable {
    private val deflatedBuffer: Buffer = Buffer()
    /**
     * nowrap true produces raw deflate data without a zlib header or checksum.
     */
    private val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)
    private val deflaterSink: DeflaterSink =
        DeflaterSink(
            deflatedBuffer,
            deflater,
        )

    private fun Buffer.endsWithTail(suffix: ByteString) = rangeEquals(size - suffix.size, suffix)

    /**
     * Deflate [buffer] via the deflater sink.
     *
     * This will remove the trailing bytes [0x00, 0x00, 0xFF, 0xFF] from the end of the buffer.
     */
    fun compress(buffer: Buffer) {
        // Each call must start with an empty output buffer; the final move drains it.
        require(deflatedBuffer.size == 0L)

        // Without context takeover, each message is compressed independently of earlier ones.
        if (noContextTakeover) deflater.reset()

        deflaterSink.write(buffer, buffer.size)
        deflaterSink.flush()

        if (deflatedBuffer.endsWithTail(CompressionTail.getTailBytes())) {
            // Reduce the deflatedBuffer by the tail size of four bytes.
            deflatedBuffer.readAndWriteUnsafe().use { cursor ->
                cursor.resizeBuffer(deflatedBuffer.size - 4)
            }
        } else {
            // The deflatedBuffer did not end with the trailing bytes [0x00, 0x00, 0xFF, 0xFF], insert
            // an extra block of data.
            deflatedBuffer.writeByte(0)
        }

        // Moves the compressed bytes into the caller's buffer, leaving deflatedBuffer empty for
        // the next call.
        buffer.write(deflatedBuffer, deflatedBuffer.size)
    }

    override fun close() {
        deflaterSink.close()
    }
}
