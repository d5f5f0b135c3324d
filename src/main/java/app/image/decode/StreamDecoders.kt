package app.image.decode

import media.ImageDecoder
import java.io.InputStream

object StreamDecoders {

    /** Passes the loaded stream through the decoder (decryption and the like). */
    fun decode(stream: InputStream, decoder: ImageDecoder): InputStream? = decoder.decode(stream, decoder)
}
