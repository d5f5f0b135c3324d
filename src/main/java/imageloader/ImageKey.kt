package imageloader

import com.bumptech.glide.load.model.GlideUrl
import com.mm.lc.media.message.adapter.EncryptedThumbnailRequest

/**
 * A message cover's address as a Glide URL (its headers go with the request), with the request
 * that decrypts the fetched picture for its list row.
 */
class ImageKey(val url: String, val target: EncryptedThumbnailRequest?) : GlideUrl(url) {

    fun requestUrl(): String = url

    fun decodeCallback(): EncryptedThumbnailRequest? = target
}
