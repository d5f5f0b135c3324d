package app.host

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the saved password with a key made from the account name (AES over the first 16 bytes
 * of its SHA-256), as Base64 text. Empty text stays empty; text that does not decrypt with the
 * given name gives "".
 */
object Crypto {

    @JvmStatic
    fun encrypt(text: String?, key: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(text: String?, key: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        return try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key))
            String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    private fun keyOf(key: String?): SecretKeySpec {
        val digest = MessageDigest.getInstance("SHA-256").digest((key ?: "").toByteArray(Charsets.UTF_8))
        return SecretKeySpec(digest.copyOf(16), "AES")
    }
}
