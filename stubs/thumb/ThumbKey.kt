// Stand-in for the maker's image-loading SDK (not served): the cache key of a thumbnail loaded from bytes (loadImageBytes), its signature in Glide's caches.
package thumb

import com.bumptech.glide.load.Key
import java.security.MessageDigest

class ThumbKey(private val key: String) : Key {
    fun cacheKey(): String = key

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is ThumbKey && other.key == key

    override fun hashCode(): Int = key.hashCode()

    override fun toString(): String = key
}
