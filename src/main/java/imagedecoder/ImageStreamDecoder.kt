package imagedecoder

import app.alarm5.EncryptedImageDecoder
import com.mm.lc.media.message.adapter.EncryptedThumbnailRequest
import java.io.InputStream
import media.ImageDecoder

/**
 * Decrypts a fetched message cover with the device password of its request; the request's
 * callbacks hear whether it could be read (the row then shows it) or not.
 */
object ImageStreamDecoder {

    fun decode(stream: InputStream, request: EncryptedThumbnailRequest): InputStream? {
        val decoder = EncryptedImageDecoder(
            request.password, request.deviceId, request.imageView, request.position,
            EncryptedImageDecoder.DecodeCallbacks(request.callbacks.onResourceReady, request.callbacks.onLoadFailed)
        )
        return decoder.decode(stream, decoder)
    }

    /** A fetched cover read through the given decoder (e.g. a cover's EncryptedImageDecoder). */
    fun decode(stream: InputStream, decoder: ImageDecoder): InputStream? = decoder.decode(stream, decoder)
}

/** The decoder under the name the landscape list gives it. */
typealias StreamDecoder = ImageStreamDecoder
