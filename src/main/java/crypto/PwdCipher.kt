/*
 * Encrypts and decrypts stored passwords with AES/CBC/PKCS5Padding, the ciphertext carried as
 * Base64 without line breaks. Both directions build their cipher through cipher, so decrypt needs
 * the same device id and IV text that encrypt was given. Empty input, or any exception, gives an
 * empty string.
 */
package crypto

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 本地保存的设备/云录像密码的加解密：AES/CBC，密钥由设备序列号派生，向量取配置的 encryptIv。
 * 密文为 Base64；任何失败都得到空串。
 */
object PwdCipher {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    @JvmStatic
    fun encrypt(iv: String?, plain: String?, did: String?): String {
        if (plain.isNullOrEmpty()) return ""
        return try {
            val cipher = cipher(Cipher.ENCRYPT_MODE, iv, did)
            Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun decrypt(iv: String?, encrypted: String?, did: String?): String {
        if (encrypted.isNullOrEmpty()) return ""
        return try {
            val cipher = cipher(Cipher.DECRYPT_MODE, iv, did)
            String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    private fun cipher(mode: Int, iv: String?, did: String?): Cipher {
        // The key is the SHA-256 of the device id's UTF-8 bytes, always 32 bytes and so AES-256. A
        // null id is hashed as empty text.
        val key = MessageDigest.getInstance("SHA-256").digest((did ?: "").toByteArray(Charsets.UTF_8))
        // The IV text's UTF-8 bytes are cut or zero-padded to 16: a 10-byte IV gets six zero
        // bytes, and a 20-byte IV loses its last four.
        val ivBytes = (iv ?: "").toByteArray(Charsets.UTF_8).copyOf(16)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(ivBytes))
        return cipher
    }
}
