/*
 * Derives an 8-character id from an encoded digest of pid, did and the current millisecond, so
 * equal inputs within the same millisecond repeat the id.
 */
package ids

import crypto.Codec
import crypto.Digest

/**
 * Session ID生成器
 */
object SessionIdGenerator {
    fun generate(pid: String, did: String): String {
        val data = "$pid$did${System.currentTimeMillis()}".toByteArray()
        val encoded = Codec.encode(Digest.digest(data))
        return encoded.substring(0, 8)
    }
}
