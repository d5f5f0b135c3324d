/*
 * Encrypts bytes in one call: the key string's UTF-8 bytes give a 32-byte digest, so the cipher
 * runs AES-256 in ECB mode with PKCS5 padding.
 */
package com.mm.android.iotdeviceadd.common.encryp

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** AES 加密后 Base64 编码；密钥为密钥串的 SHA-256 */
object AESEncryptUtil {
    fun getEncryptAndBase64EncodeString(data: ByteArray, key: String): String {
        val secretKey = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        // NO_WRAP gives output with no line breaks.
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP)
    }
}
