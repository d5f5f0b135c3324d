package app.image.model

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import media.ImageDecoder

/**
 * 图片请求的键：地址（http 或 file://）、请求头，以及取回的数据需先解密时的解码器
 */
class ImageKey(
    private val url: String,
    headers: Map<String, String> = emptyMap(),
    private val decoder: ImageDecoder? = null
) : GlideUrl(url, LazyHeaders.Builder().apply {
    headers.forEach { (key, value) -> addHeader(key, value) }
}.build()) {

    constructor(url: String, decoder: ImageDecoder?) : this(url, emptyMap(), decoder)

    fun url(): String = url

    fun decoder(): ImageDecoder? = decoder

    /** The address the picture is fetched from, as the message lists ask for it. */
    fun requestUrl(): String = url
}
