package app.image.model

import media.ImageDecoder

/**
 * An image held as bytes in memory, the url it is known by (its listeners are registered under
 * it) and the decoder its stream goes through, if any.
 */
class ImageBytes(
    private val url: String,
    private val data: ByteArray,
    private val decoder: ImageDecoder? = null
) {
    fun url(): String = url

    fun data(): ByteArray = data

    fun decoder(): ImageDecoder? = decoder
}
