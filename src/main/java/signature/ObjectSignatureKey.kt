/*
 * Glide cache key that wraps any object: equality and hash come from the object, and the disk
 * cache key is the object's toString bytes.
 */
package signature

import com.bumptech.glide.load.Key
import java.security.MessageDigest

class ObjectSignatureKey(private val obj: Any) : Signable, Key {

    override fun <T : Any?> getSelf(): T {
        // Unchecked cast: a T that does not fit this key fails with ClassCastException only where
        // the result is used.
        return this as T
    }

    override fun equals(other: Any?): Boolean {
        if (other is ObjectSignatureKey) {
            return obj == other.obj
        }
        return false
    }

    override fun hashCode(): Int {
        return obj.hashCode()
    }

    override fun toString(): String {
        return "ObjectSignatureKey{object=$obj}"
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(obj.toString().toByteArray(Key.CHARSET))
    }
}
