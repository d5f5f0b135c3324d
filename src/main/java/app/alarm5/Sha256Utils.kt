/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns lowercase hex. Both functions live in the
 * companion object Sha256Helper, so callers need no instance.
 */
package app.alarm5

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Sha256Utils {
    companion object Sha256Helper {

        private fun toHex(bytes: ByteArray): String {
            val result = java.lang.StringBuilder()
            var temp: String
            for (b in bytes) {
                // Masking with 0xFF maps a signed byte into 0..255. A single digit gets a leading
                // zero, so 0x0A becomes "0a" and 32 bytes give 64 characters.
                temp = Integer.toHexString(b.toInt() and 0xFF)
                if (temp.length == 1) {
                    result.append("0")
                }
                result.append(temp)
            }
            return result.toString()
        }

        fun sha256(str: String): String {
            return try {
                val digest = MessageDigest.getInstance("SHA-256")
                digest.update(str.toByteArray(StandardCharsets.UTF_8))
                val hash = digest.digest()
                toHex(hash)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                ""
            }
        }
    }
}
