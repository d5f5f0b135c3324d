/*
 * Wraps a plain string as a Glide Key: the digest gets the string's bytes in Key.CHARSET, and
 * equality and hash follow the string alone.
 */
package cache

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * 缓存Key
 */
class StringCacheKey(@JvmField val key: String) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        val cacheKey2 = other as? StringCacheKey
        return key == cacheKey2?.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
